/*
 * Turns the account manager's auth token reply into a MapServer connection and stores it in the
 * shared static Server.connection.
 */
package net.pritevio.games.libmapserver;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

import net.pritevio.games.towerdefense.DiskCache;

final class AuthCallback
implements AccountManagerCallback {

	private DiskCache context;

	AuthCallback(DiskCache cache) {
		context = cache;
	}

	@Override
	public final void run(AccountManagerFuture future) {
		try {
			// The server URL comes from the mapserver.url system property, or else the local
			// default. Any of the caught failures leaves Server.connection as it was.
			Server.connection = new MapServer(System.getProperty("mapserver.url", "http://localhost:8642"), context, ((Bundle)future.getResult()).getString(AccountManager.KEY_AUTHTOKEN));
			System.err.println("connected!");
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
