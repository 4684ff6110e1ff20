/*
 * Keeps the set of news item URIs marked as read, loaded from data/readitems.dat when the object
 * is built. Every change rewrites the whole file, one URI per line, in the sorted order of the
 * TreeSet.
 */
package hermes.learning.gui.annotation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.TreeSet;

public class NewsItemProfile { 
	
	private static final String READITEMS_FILE = "data/readitems.dat";
	TreeSet<String> readItems; 
	
	public NewsItemProfile() {
		loadReadItems();
	}
	
	public boolean isItemRead(String uri) {
		return readItems.contains(uri);
	}
	
	/**
	 * An already read URI returns early, so the file is not rewritten.
	 */
	public void addReadItem(String uri) {
		if (isItemRead(uri)) {
			return;
		}
		
		readItems.add(uri);			
		saveReadItems();
	}
	
	public void removeReadItem(String uri) {
		readItems.remove(uri);			
		saveReadItems();
	}
	
	/**
	 * A missing file gives an empty set. An IOException is printed, and the set keeps the lines
	 * read before it.
	 */
	private void loadReadItems() {
		readItems = new TreeSet<String>();
		try {
			if (new File(READITEMS_FILE).exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(READITEMS_FILE));
				String line;
				while ((line = reader.readLine()) != null) {
					readItems.add(line);
				}
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the file with the full set; a failed write is printed and the in-memory set stays
	 * as it is.
	 */
	private void saveReadItems() {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(READITEMS_FILE));
			for (String item : readItems) {
				writer.write(item);
				writer.newLine();
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		readItems.clear();
		saveReadItems();
	}
}
