/*
 * Holds one hadeeth record (book, volume, number, text) that sorts by volume, then number, and
 * prints as a short "book - volume : number" reference.
 */
package in.runtime.android.dailyhadeeth.models;

public class Hadeeth implements Comparable<Hadeeth> {
	public String H_ID;
	private String book;
	private int volNum;
	private int hNum;
	private String data;

	public Hadeeth(String h_ID, String book, int volNum, int hNum, String data) {
		H_ID = h_ID;
		this.book = book;
		this.volNum = volNum;
		this.hNum = hNum;
		this.data = data;
	}

	@Override
	public int compareTo(Hadeeth h) {
		// Book is not compared, so equal volume and number give 0 across books; e.g. volume 2 #5
		// against volume 2 #9 returns -1.
		if (volNum <= h.volNum) {
			if (volNum == h.volNum) {
				if (hNum <= h.hNum) {
					return hNum == h.hNum ? 0 : -1;
				} else
					return 1;
			} else
				return -1;
		}
		return 1;
	}

	@Override
	public String toString() {
		return book + " - " + volNum + " : " + hNum;
	}
}
