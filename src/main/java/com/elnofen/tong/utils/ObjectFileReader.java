/*
 * Reads a single Java-serialized object from a file, returning null when the file is missing or
 * anything fails, with the error printed.
 */
package com.elnofen.tong.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public final class ObjectFileReader {
	/**
	 * 从文本文件中反序列化输入对象
	 * 
	 * @param filePath
	 *            文件名
	 * @return 对象
	 */
	public static Object readObject(String filePath) {
		File target = new File(filePath);
		Object obj = null;
		if (target.exists()) {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(target);
				ois = new ObjectInputStream(fis);
				// Only the first object in the stream is read; the caller must cast it.
				obj = ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing the ObjectInputStream also closes the underlying stream, so closing fis
				// after it has no further effect.
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return obj;
	}
}
