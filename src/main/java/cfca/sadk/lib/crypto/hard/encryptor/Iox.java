/*
 * Whole-message stream helpers for the encryptors. read pulls at most one buffer of input and
 * rejects messages over the length limit. write emits a byte array in a single call and reports
 * how many bytes it wrote.
 */
package cfca.sadk.lib.crypto.hard.encryptor;

import cfca.sadk.algorithm.common.PKIException;

import java.io.InputStream;
import java.io.OutputStream;

class Iox {

	/**
	 * The read buffer is larger than MAX_LENGTH, so any message over 4096 bytes fills at least
	 * 4097 bytes and is rejected by the length check. Input beyond 10240 bytes is never read.
	 */
	private static final int ENCRYPT_BUFFSIZE = 1024*10;

	private static final int MAX_LENGTH =  1024*4;
	
    private Iox(){
    	
    }
	static byte[] read(String optName,InputStream streamIn)throws PKIException {
		if (streamIn == null) {
			throw new IllegalArgumentException(optName+": streamIn = null");
		}
		byte[] buffer=null;
		int readLength;
		try {
			//读取缓冲区为10K
			buffer = new byte[ENCRYPT_BUFFSIZE];
            // Reads until the stream ends or the buffer is full, at most ENCRYPT_BUFFSIZE bytes.
            readLength = streamIn.read(buffer);
            int n = readLength;
            // Reading continues until a read returns 0 or -1 or the buffer is full. With 5000
            // bytes available, all 5000 are gathered and the length check then rejects them.
            while (n > 0 && readLength < buffer.length) {
                n = streamIn.read(buffer, readLength, buffer.length - readLength);
                if (n > 0) {
                    readLength += n;
                }
            }
		} catch (Exception e) {
			throw new PKIException(optName+": file read error",e);
		}		
		//流已结束时按空数据处理
		if (readLength < 0) {
			readLength = 0;
		}
		if (readLength > MAX_LENGTH) {
			throw new PKIException(optName+ ": messageLength=" + readLength+ "more than " + MAX_LENGTH);
		}
		byte[] data = new byte[readLength];
		System.arraycopy(buffer, 0, data, 0, data.length);
		return data;
	}
	
	static int write(String optName,OutputStream streamOut,byte[] data)throws PKIException {
		if (streamOut == null) {
			throw new IllegalArgumentException(optName+": streamOut = null");
		}
		int dataLength = 0;
		// Null or empty data writes nothing and returns 0.
		if(data==null || data.length == 0){
			return dataLength;
		}

		try {
			streamOut.write(data, 0, data.length);
			//写入长度
			dataLength = data.length;
		} catch (Exception e) {
			throw new PKIException("encrypt stream failure: file write error",e);
		}
		return dataLength;
	}
	
}
