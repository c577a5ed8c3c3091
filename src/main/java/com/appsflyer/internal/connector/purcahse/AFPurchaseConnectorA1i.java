/*
 * Wraps a byte stream and decrypts it in 8-byte blocks with a keyed round-based cipher, serving
 * the plaintext through the standard InputStream reads. The read methods, available and skip all
 * go through fillBlock. fillBlock keeps one byte of lookahead so it can tell when the current
 * block is the last. Decrypted bytes sit in block and are consumed from blockPos up to blockLen;
 * in mode 3 each block is also chained to the previous ciphertext held in prevBlock.
 */
package com.appsflyer.internal.connector.purcahse;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AFPurchaseConnectorA1i extends FilterInputStream {
	/**
	 * Round constant; each round multiplies it by the number of rounds still left.
	 */
	private static final short DELTA = (short) (int) ((Math.sqrt(5.0) - 1.0) * Math.pow(2.0, 15.0));
	/**
	 * Lookahead byte from the underlying stream; 0x7fffffff means nothing has been read yet, and a
	 * negative value means end of stream.
	 */
	private int pending = 0x7fffffff;
	private int blockCount = 1;
	private byte[] block = new byte[8];
	private byte[] prevBlock = new byte[8];
	private byte[] savedBlock = new byte[8];
	/**
	 * blockPos starts at 8 so the first read loads a block; blockLen drops below 8 only for the
	 * final padded block.
	 */
	private int blockPos = 8;
	private int blockLen = 8;
	private int rounds;
	private int mode;
	private int key0, key2, key3, key1;
	private final int interval;
	private final int limit;

	public AFPurchaseConnectorA1i(InputStream inputStream, int[] inputKey, int operation, byte[] initializationVector,
								  int rounds, int blocksPerSync) throws IOException {
		this(inputStream, inputKey, operation, initializationVector, rounds, blocksPerSync, (byte) 0);
	}

	@Override
	public int read() throws IOException {
		fillBlock();
		if (blockPos >= blockLen) {
			return -1;
		} else {
			int result = block[blockPos++] & 0xff;
			return result;
		}
	}

	private AFPurchaseConnectorA1i(InputStream inputStream, int[] inputKey, int operation, byte[] initializationVector,
								   int rounds, int blocksPerSync, byte dummy) throws IOException {
		super(new BufferedInputStream(inputStream, 4096));

		// Round count is clamped to 5..16, e.g. 3 becomes 5 and 20 becomes 16.
		this.rounds = Math.min(Math.max(rounds, 5), 16);
		this.mode = blocksPerSync;

		// Only mode 3 uses the initialization vector, as the chaining value for the first block,
		// and it must hold at least 8 bytes.
		if (blocksPerSync == 3) {
			System.arraycopy(initializationVector, 0, prevBlock, 0, 8);
		}

		// Joins the two key words into one 64-bit value with inputKey[0] as the high half; masking
		// stops negative ints from sign-extending.
		long key64 = ((long) inputKey[0] & 0xffffffffL) << 32 | (long) inputKey[1] & 0xffffffffL;

		// operation chooses how the four round subkeys are derived; a nonzero value also feeds
		// into key1 and key2.
		if (operation == 0) {
			key0 = (int) key64;
			long tempLong = key64 >> 3;
			key1 = (int) (DELTA * tempLong >> 32);
			key2 = (int) (key64 >> 32);
			key3 = (int) (tempLong + DELTA);
		} else {
			key0 = (int) key64;
			key1 = (int) ((long) key0 * operation);
			key2 = key0 ^ operation;
			key3 = (int) (key64 >> 32);
		}

		// Both are 100, so fillBlock always takes its decrypt-every-block branch.
		this.interval = 100;
		this.limit = 100;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int end = off + len;
		for (int i = off; i < end; ++i) {
			fillBlock();
			if (blockPos >= blockLen) {
				// Returns -1 only when no byte was copied, otherwise the count so far: len - (end
				// - i) equals i - off, e.g. off 0, len 10, end at i 4 gives 4.
				return (i == off) ? -1 : len - (end - i);
			}
			buf[i] = block[blockPos++];
		}
		return len;
	}

	// In mode 3 each decrypted block is XORed with the previous ciphertext block.
	private void decryptBlock() {
		if (mode == 3) {
			System.arraycopy(block, 0, savedBlock, 0, block.length);
		}

		// Packs the block big-endian into two 32-bit halves.
		int y = ((block[0] << 24) & 0xff000000) +
				((block[1] << 16) & 0xff0000) +
				((block[2] << 8) & 0xff00) +
				(block[3] & 0xff);

		int z = ((block[4] << 24) & 0xff000000) +
				((block[5] << 16) & 0xff0000) +
				((block[6] << 8) & 0xff00) +
				(block[7] & 0xff);

		// Rounds run from the last to the first, each subtracting what that round added, with z
		// undone before y.
		for (int i = 0; i < rounds; i++) {
			z -= (DELTA * (rounds - i) + y) ^
					((y << 4) + key2) ^
					((y >>> 5) + key3);
			y -= (DELTA * (rounds - i) + z) ^
					((z << 4) + key0) ^
					((z >>> 5) + key1);
		}

		block[0] = (byte) (y >> 24);
		block[1] = (byte) (y >> 16);
		block[2] = (byte) (y >> 8);
		block[3] = (byte) y;
		block[4] = (byte) (z >> 24);
		block[5] = (byte) (z >> 16);
		block[6] = (byte) (z >> 8);
		block[7] = (byte) z;

		if (mode == 3) {
			for (int i = 0; i < 8; i++) {
				block[i] ^= prevBlock[i];
			}
			System.arraycopy(savedBlock, 0, prevBlock, 0, savedBlock.length);
		}
	}

	private int fillBlock() throws IOException {
		if (pending == 0x7fffffff) {
			pending = in.read();
		}

		if (blockPos == 8) {
			block[0] = (byte) pending;
			// A new block must start with a real byte, so an empty input throws here.
			if (pending < 0) {
				throw new IllegalStateException("unexpected block size");
			}
			int pos = 1;
			do {
				int count = in.read(block, pos, 8 - pos);
				if (count > 0) {
					pos += count;
				} else {
					break;
				}
			} while (pos < 8);

			// Input length must be a multiple of 8; a short final block throws.
			if (pos < 8) {
				throw new IllegalStateException("unexpected block size");
			}

			if (interval == limit) {
				decryptBlock();
			} else {
				if (blockCount <= interval) {
					decryptBlock();
				}
				if (blockCount < limit) {
					blockCount++;
				} else {
					blockCount = 1;
				}
			}

			// Reads one byte ahead: if the stream ends after this block, its last decrypted byte
			// is the padding count, e.g. 3 leaves 5 readable bytes.
			pending = in.read();
			blockPos = 0;
			blockLen = (pending < 0) ? (8 - (block[7] & 0xff)) : 8;
		}

		return blockLen;
	}

	@Override
	public int available() throws IOException {
		// Loads a block first, so this may block or throw, and it counts only the bytes left in
		// the current block.
		fillBlock();
		return blockLen - blockPos;
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skips by reading byte by byte and returns fewer than n if the stream ends.
		long i = 0;
		while (i < n && read() != -1) {
			i++;
		}
		return i;
	}
}
