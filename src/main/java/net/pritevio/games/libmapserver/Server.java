/*
 * Holds the shared map-server connection and the parser for the server's plain-text replies. In a
 * reply, a record is a run of "key: value" lines ended by an empty line.
 */
package net.pritevio.games.libmapserver;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import net.pritevio.games.towerdefense.Utf8LineReader;

public final class Server {
	/**
	 * Set by AuthCallback; stays null until a connection succeeds.
	 */
	static MapServer connection;

	/**
	 * Returns one record. An empty map means the end of input or an empty line, and callers use it
	 * as a stop signal. Keys are lower-cased, and a repeated key keeps its last value.
	 */
	protected static Map parseResponse(Utf8LineReader input)
	throws IOException {
		TreeMap result = new TreeMap();
		StringBuilder token = new StringBuilder();
		while(true) {
			String key = null;
			boolean keyRead = false;
			// read the key up to the colon; an empty line or end of input ends the record
			while(!keyRead) {
				int next = input.readCodePoint();
				switch(next) {
				case -2:
					continue;
				case -1:
					return result;
				case '\n':
					if(token.length() == 0)
						return result;
					// a line without a colon is skipped
					token.setLength(0);
					continue;
				case ':':
					key = token.toString().trim();
					token.setLength(0);
					keyRead = true;
					continue;
				default:
					token.appendCodePoint(next);
				}
			}
			String k = key.toLowerCase();
			int next;
			do {
				next = input.readCodePoint();
			}
			while(Character.isWhitespace(next) && (next < 0 || next != '\n'));
			// A value that opens with a quote may span lines and ends at the closing quote; for
			// example, Title: "Say ""hi""" yields title = Say "hi".
			boolean quote = (next == '"');
			if(quote)
				next = input.readCodePoint();
			boolean valueRead = false;
			while(!valueRead) {
				switch(next) {
				case -2:
					next = input.readCodePoint();
					continue;
				case -1:
					valueRead = true;
					break;
				case '\n':
					if(quote)
						token.appendCodePoint(next);
					else
						valueRead = true;
					break;
				case '"':
					if(quote) {
						// a doubled quote stands for a literal quote
						next = input.readCodePoint();
						if(next != '"') {
							valueRead = true;
							break;
						}
					}
					token.appendCodePoint(next);
					break;
				default:
					token.appendCodePoint(next);
				}
				if(!valueRead)
					next = input.readCodePoint();
			}
			String value = token.toString();
			// Only quoted values are trimmed; any text after the closing quote, up to the line
			// end, is discarded.
			if(quote)
				value = value.trim();
			token.setLength(0);
			if(quote)
				while(next != '\n' && next != -1)
					next = input.readCodePoint();
			result.put(k, value);
		}
	}

	public static MapServer getConnection() {
		return connection;
	}

	public static boolean isConnected() {
		return connection != null;
	}
}
