/*
 * Two-byte word whose additional sums each byte with byte wraparound and carries one into
 * secondByte, with firstByte as the low byte; valueEquals compares both bytes by value.
 */
package net.dradabex.internal.core.util.encode.util;

public class MultiByteWord {
	private byte firstByte;
	private byte secondByte;
	
	public MultiByteWord(byte first, byte second) {
		firstByte = first;
		secondByte = second;
	}
	
	public MultiByteWord() {
		this((byte) 0, (byte) 0);
	}

	public byte getFirstByte() {
		return firstByte;
	}

	public byte getSecondByte() {
		return secondByte;
	}

	public void setFirstByte(byte firstByte) {
		this.firstByte = firstByte;
	}

	public void setSecondByte(byte secondByte) {
		this.secondByte = secondByte;
	}
	
	/**
	 * A carry happens only when first is non-zero and firstByte lands exactly on 0: -1 plus 1
	 * gives 0, so it carries and returns true; -1 plus 2 gives 1, with no carry.
	 */
	public boolean additional(byte first, byte second) {
		this.firstByte += first;
		this.secondByte += second;
		
		if(first != 0 && this.firstByte == 0) {
			this.secondByte++;
			return true;
		} else {
			return false;			
		}
	}
	
	public boolean valueEquals(MultiByteWord obj) {
		if(this.firstByte == obj.getFirstByte() && this.secondByte == obj.getSecondByte()) {
			return true;
		} else {
			return false;
		}
	}
}
