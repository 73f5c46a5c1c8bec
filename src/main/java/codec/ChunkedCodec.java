/*
 * Base for block codecs that turn input into output through one growable byte buffer. encode and
 * decode reset the state and have the subclass process the whole input. A final call with length
 * -1 finishes the input, and readResults then copies out the buffered result. Subclasses write at
 * writePos and grow the buffer with ensureCapacity, while readPos stays private to this class;
 * eof, lineNum and pad are left for subclasses to track.
 */
package codec;

public abstract class ChunkedCodec {
   protected byte[] buffer;
   protected int writePos;
   private int readPos;
   protected boolean eof;
   protected int lineNum;
   protected int pad;
   /**
    * hasEncodedData counts this pad value as encoded data even if isInAlphabet rejects it.
    */
   protected final byte padByte = 61;
   private final int unencodedBlockSize;
   private final int encodedBlockSize;
   protected final int lineLength;
   private final int lineSeparatorLength;

   protected ChunkedCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorLength) {
      this.unencodedBlockSize = unencodedBlockSize;
      this.encodedBlockSize = encodedBlockSize;
      // A line length is kept only when it and the separator length are both positive, rounded
      // down to whole encoded blocks: 77 with 4-byte blocks becomes 76. Otherwise 0 turns line
      // splitting off.
      this.lineLength = lineLength > 0 && lineSeparatorLength > 0 ? lineLength / encodedBlockSize * encodedBlockSize : 0;
      this.lineSeparatorLength = lineSeparatorLength;
   }

   private void reset() {
      this.buffer = null;
      this.writePos = 0;
      this.readPos = 0;
      this.lineNum = 0;
      this.pad = 0;
      this.eof = false;
   }

   /**
    * With no buffer, this allocates the default 8192 bytes and zeroes both positions. Otherwise it
    * doubles the length, copies the old content and keeps the positions.
    */
   private void resizeBuffer() {
      if (this.buffer == null) {
         this.buffer = new byte[this.getDefaultBufferSize()];
         this.writePos = 0;
         this.readPos = 0;
      } else {
         byte[] b = new byte[this.buffer.length * 2];
         System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
         this.buffer = b;
      }
   }

   int available() {
      return this.buffer != null ? this.writePos - this.readPos : 0;
   }

   /**
    * True as soon as one byte is the pad value or in the alphabet; null or an empty array gives
    * false.
    */
   protected boolean hasEncodedData(byte[] octet) {
      if (octet == null) {
         return false;
      } else {
         for (byte value : octet) {
            if (61 == value || this.isInAlphabet(value)) {
               return true;
            }
         }

         return false;
      }
   }

   public byte[] encodeString(String string) {
      return this.encode(StringBytes.getUtf8Bytes(string));
   }

   public byte[] encode(byte[] octet) {
      this.reset();
      if (octet != null && octet.length != 0) {
         this.encodeChunk(octet, 0, octet.length);
         // a negative length marks the end of the input
         this.encodeChunk(octet, 0, -1);
         // Sizing by writePos alone works because reset put readPos at 0 and only readResults
         // moves it.
         byte[] nOctet = new byte[this.writePos];
         this.readResults(nOctet, 0, nOctet.length);
         return nOctet;
      } else {
         // Null or empty input comes back as the same reference, not a copy.
         return octet;
      }
   }

   public byte[] decode(byte[] data) {
      this.reset();
      if (data != null && data.length != 0) {
         this.decodeChunk(data, 0, data.length);
         // a negative length marks the end of the input
         this.decodeChunk(data, 0, -1);
         byte[] out = new byte[this.writePos - this.readPos];
         this.readResults(out, 0, out.length);
         return out;
      } else {
         return data;
      }
   }

   protected abstract boolean isInAlphabet(byte value);

   abstract void encodeChunk(byte[] input, int offset, int length);

   abstract void decodeChunk(byte[] input, int offset, int length);

   protected void ensureCapacity(int bytesToGet) {
      if (this.buffer == null || this.buffer.length < this.writePos + bytesToGet) {
         this.resizeBuffer();
      }

   }

   /**
    * Copies up to len unread bytes and drops the buffer once all are read. A later call then
    * returns -1 if eof was set, else 0.
    */
   int readResults(byte[] b, int off, int len) {
      if (this.buffer != null) {
         int p = Math.min(this.available(), len);
         System.arraycopy(this.buffer, this.readPos, b, off, p);
         this.readPos += p;
         if (this.readPos >= this.writePos) {
            this.buffer = null;
         }

         return p;
      } else {
         return this.eof ? -1 : 0;
      }
   }

   protected int getDefaultBufferSize() {
      return 8192;
   }

   public long getEncodedLength(byte[] pArray) {
      // Example with 3-byte input and 4-byte output blocks: 10 bytes round up to 4 blocks, or 16
      // bytes. With line length 76 and a 2-byte separator, (16 + 75) / 76 = 1 separator adds 2,
      // giving 18.
      long len = (long)((pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize) * (long)this.encodedBlockSize;
      if (this.lineLength > 0) {
         len += (len + (long)this.lineLength - 1L) / (long)this.lineLength * (long)this.lineSeparatorLength;
      }

      return len;
   }
}
