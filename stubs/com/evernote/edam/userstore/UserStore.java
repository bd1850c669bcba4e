// Stand-in for the note service's UserStore (the service can't be had here): Client is the sign-in
// service, answered in this process. It speaks protocol version 1.13 and accepts a client of
// version 1.x with x no newer; it signs in any non-empty username and password and hands out a
// token that NoteStore.Client takes for the user's notes. An empty username or password, or an
// unknown token, is refused with a TException.
package com.evernote.edam.userstore;

import com.evernote.edam.type.User;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class UserStore {
	private static final Map<String, String> usernames = new HashMap<String, String>();

	/** The signed-in username a token stands for, or null for an unknown token. */
	public static String usernameOf(String authenticationToken) {
		synchronized (usernames) {
			return authenticationToken == null ? null : usernames.get(authenticationToken);
		}
	}

	private static AuthenticationResult signIn(String username) {
		String token = "S=s1:U=" + username + ":" + UUID.randomUUID();
		synchronized (usernames) {
			usernames.put(token, username);
		}
		User user = new User();
		user.setShardId("s1");
		return new AuthenticationResult(token, user);
	}

	public static class Client {

		/** The calls are answered in this process; nothing goes over prot. */
		public Client(TProtocol prot) {
		}

		public boolean checkVersion(String clientName, short edamVersionMajor, short edamVersionMinor) {
			return edamVersionMajor == 1 && edamVersionMinor <= 13;
		}

		public AuthenticationResult authenticate(String username, String password, String consumerKey, String consumerSecret) throws TException {
			if (username == null || username.length() == 0) {
				throw new TException("authenticate: username is required");
			}
			if (password == null || password.length() == 0) {
				throw new TException("authenticate: password is required");
			}
			return signIn(username);
		}

		public AuthenticationResult refreshAuthentication(String authenticationToken) throws TException {
			String username = usernameOf(authenticationToken);
			if (username == null) {
				throw new TException("refreshAuthentication: unknown authentication token");
			}
			return signIn(username);
		}
	}
}
