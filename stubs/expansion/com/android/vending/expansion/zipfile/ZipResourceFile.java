// Stand-in for the APK-expansion (OBB) zip library's resource file, which the app reads through
// APKExpansionSupport in CreatureApplication.getAssetOffset: file descriptors for uncompressed
// (STORED) entries inside the expansion zips.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ZipResourceFile {
  /** Entry name -> {zip index, local header offset, method, compressed size}; later zips win. */
  private final Map<String, long[]> entries = new HashMap<>();
  private final File[] files;

  ZipResourceFile(String[] zipFiles) throws IOException {
    files = new File[zipFiles.length];
    for (int i = 0; i < zipFiles.length; i++) {
      files[i] = new File(zipFiles[i]);
      try (RandomAccessFile raf = new RandomAccessFile(files[i], "r")) {
        for (Map.Entry<String, long[]> e : readCentralDirectory(raf).entrySet()) {
          long[] v = e.getValue();
          entries.put(e.getKey(), new long[] {i, v[0], v[1], v[2]});
        }
      }
    }
  }

  /** Descriptor over the zip for a STORED entry's data; null if absent or compressed. */
  public AssetFileDescriptor getAssetFileDescriptor(String entryName) {
    long[] e = entries.get(entryName);
    if (e == null || e[2] != 0) return null;
    File file = files[(int) e[0]];
    try {
      long offset;
      try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
        offset = dataOffset(raf, e[1]);
      }
      ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      return new AssetFileDescriptor(pfd, offset, e[3]);
    } catch (IOException ex) {
      // The library returns null when the zip cannot be opened here; this stub throws instead.
      throw new UncheckedIOException(ex);
    }
  }

  /** Name -> {local header offset, method, compressed size}, read from the central directory. */
  private static Map<String, long[]> readCentralDirectory(RandomAccessFile raf) throws IOException {
    long len = raf.length();
    int tail = (int) Math.min(len, 22 + 0xFFFF);
    ByteBuffer b = read(raf, len - tail, tail);
    int eocd = -1;
    for (int p = tail - 22; p >= 0; p--) {
      if (b.getInt(p) == 0x06054b50) { eocd = p; break; }
    }
    if (eocd < 0) throw new IOException("not a zip file (no end of central directory)");
    int count = b.getShort(eocd + 10) & 0xFFFF;
    long cdSize = b.getInt(eocd + 12) & 0xFFFFFFFFL;
    long cdOffset = b.getInt(eocd + 16) & 0xFFFFFFFFL;
    ByteBuffer cd = read(raf, cdOffset, (int) cdSize);
    Map<String, long[]> out = new HashMap<>();
    int p = 0;
    for (int i = 0; i < count; i++) {
      if (cd.getInt(p) != 0x02014b50) throw new IOException("bad central directory entry " + i);
      int method = cd.getShort(p + 10) & 0xFFFF;
      long compressed = cd.getInt(p + 20) & 0xFFFFFFFFL;
      int nameLen = cd.getShort(p + 28) & 0xFFFF;
      int extraLen = cd.getShort(p + 30) & 0xFFFF;
      int commentLen = cd.getShort(p + 32) & 0xFFFF;
      long localHeader = cd.getInt(p + 42) & 0xFFFFFFFFL;
      String name = new String(cd.array(), p + 46, nameLen, StandardCharsets.UTF_8);
      out.put(name, new long[] {localHeader, method, compressed});
      p += 46 + nameLen + extraLen + commentLen;
    }
    return out;
  }

  /** Offset of an entry's data: local header + 30 + its own name and extra lengths. */
  private static long dataOffset(RandomAccessFile raf, long localHeader) throws IOException {
    ByteBuffer h = read(raf, localHeader, 30);
    if (h.getInt(0) != 0x04034b50) throw new IOException("bad local header at " + localHeader);
    return localHeader + 30 + (h.getShort(26) & 0xFFFF) + (h.getShort(28) & 0xFFFF);
  }

  private static ByteBuffer read(RandomAccessFile raf, long pos, int n) throws IOException {
    byte[] buf = new byte[n];
    raf.seek(pos);
    raf.readFully(buf);
    return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
  }
}
