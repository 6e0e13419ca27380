package com.zalvorio.util;

import java.io.InputStream;
import java.io.OutputStream;

// Class to copy an input stream to an output stream
public class StreamUtils
{
	/**
	 * Copies to end of stream in 1024-byte chunks. Neither stream is closed here. Any exception
	 * ends the copy silently, so a partial copy looks like a full one to the caller.
	 */
	public static void copyStream(InputStream is, OutputStream os)
	{
		try
		{
			// Create a byte array with a size of 1024 bytes
			byte[] buffer = new byte[1024];
			// Create an integer that will count how many bytes have been read
			int readCount;
			// Keep reading until the end of the input stream is reached
			while (true)
			{
				// Set the number of bytes read from this input stream to the integer readCount
				readCount = is.read(buffer, 0, 1024);
				// If the end of the stream was reached then return and exit the function
				if (readCount == -1)
				{
					return;
				}
				// Otherwise write the output
				os.write(buffer, 0, readCount);
			}
		}
		catch (Exception ex)
		{
		}
	}
}
