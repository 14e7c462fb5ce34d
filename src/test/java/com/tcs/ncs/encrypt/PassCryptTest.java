/*
 * Checks that PassCrypt takes a key spread over several lines of its key file, and that decrypt
 * accepts encrypted text with a line break in it.
 */
package com.tcs.ncs.encrypt;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PassCryptTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	private PassCrypt crypt(String key) throws IOException
	{
		File file=tmp.newFile();
		Files.writeString(file.toPath(), key);
		return new PassCrypt(file.getPath());
	}

	@Test
	public void decryptGivesBackWhatEncryptMadeWithAKeyOfSeveralLines() throws IOException
	{
		// Long enough that the encrypted text exceeds 76 characters, so the split below falls
		// inside it.
		String text="a password long enough to fill more than one line of the old encoder's output";
		String joined=crypt("ab12cd34").encrypt(text);
		PassCrypt split=crypt("ab-12\ncd-34\n");
		// Equal output shows the split key file is expected to give the same key as ab12cd34.
		assertEquals(joined, split.encrypt(text));
		assertEquals(text, split.decrypt(joined));
		// the old encoder broke its output into lines of 76 characters
		assertEquals(text, split.decrypt(joined.substring(0, 76)+"\n"+joined.substring(76)));
	}
}
