// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module.manager;

/**
 * The host's module manager; modules ask it for the signed-in user.
 */
public class ModuleManager {

	private final User user;

	public ModuleManager(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The signed-in user.
	 */
	public static class User {

		private final String base64IdentityAssertion;

		public User(String base64IdentityAssertion) {
			this.base64IdentityAssertion = base64IdentityAssertion;
		}

		public String getBase64IdentityAssertion() {
			return base64IdentityAssertion;
		}
	}
}
