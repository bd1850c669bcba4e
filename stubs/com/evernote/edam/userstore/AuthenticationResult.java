// Stand-in for the note service's AuthenticationResult: what a sign-in gives back, the token that
// authorises later calls and the signed-in user.
package com.evernote.edam.userstore;

import com.evernote.edam.type.User;

public class AuthenticationResult {
	private final String authenticationToken;
	private final User user;

	public AuthenticationResult(String authenticationToken, User user) {
		this.authenticationToken = authenticationToken;
		this.user = user;
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public User getUser() {
		return user;
	}
}
