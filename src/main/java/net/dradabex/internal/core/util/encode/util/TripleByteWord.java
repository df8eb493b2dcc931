/*
 * Extends the two-byte word with a thirdByte that takes the carry out of secondByte, so additional
 * and valueEquals cover all three bytes.
 */
package net.dradabex.internal.core.util.encode.util;

public class TripleByteWord extends MultiByteWord {
	private byte thirdByte;
	
	public TripleByteWord() {
		super();
		this.thirdByte = 0;
	}
	
	public TripleByteWord(byte firstByte, byte secondByte, byte thirdByte) {
		super(firstByte, secondByte);
		this.thirdByte = thirdByte;
	}

	public byte getThirdByte() {
		return thirdByte;
	}
	

	public void setThirdByte(byte thirdByte) {
		this.thirdByte = thirdByte;
	}
	
	/**
	 * A third-byte carry needs a first-byte carry that leaves secondByte at 0. For example,
	 * (-1,-1) plus (1,0) makes secondByte 0 after the carry, so thirdByte gains one.
	 */
	public boolean additional(byte first, byte second, byte third) {
		boolean inc = super.additional(first, second);
		this.thirdByte += third;
		
		if(inc && this.getSecondByte() == 0) {
			this.thirdByte++;
			return true;
		} else {
			return false;
		}
	}
	
	public boolean valueEquals(TripleByteWord obj) {
		boolean res = super.valueEquals(obj);
		
		if(res && this.thirdByte == obj.getThirdByte()) {
			return true;
		} else {
			return false;
		}
	}
}
