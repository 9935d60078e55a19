/*
 * Immutable record of one user rating: score, comment text and author, as built by
 * MapInfo.getRatings.
 */
package net.pritevio.games.libmapserver;

public final class Rating {
	public final double value;
	public final String comment;
	public final String author;
	
	public Rating(double value, String comment, String author) {
		this.value = value;
		this.comment = comment;
		this.author = author;
	}
}
