/*
 * Runs the GetEncryptdPswd Ant task against a temp folder holding propfile.env and DESKey.txt, and
 * reads the Encryption property it sets. With MasterCraft.EncryptionReq NO the property is the
 * plain password. With YES it must decrypt back to that password with PassCrypt and the same key.
 * Short keys and a missing or lower-case setting fail the build with exact messages.
 */
package com.tcs.ncs.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tcs.AntRun;
import com.tcs.ncs.encrypt.PassCrypt;

public class GetEncryptdPswdTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	private String run(String propfile, String key) throws IOException
	{
		File dir=tmp.newFolder();
		Files.writeString(new File(dir, "propfile.env").toPath(), propfile);
		Files.writeString(new File(dir, "DESKey.txt").toPath(), key);
		// directory names the folder holding both files; build.xml is written into the same
		// folder.
		return AntRun.run(dir, GetEncryptdPswd.class, "directory=\""+dir+"\" password=\"s3cret\"").getProperty("Encryption");
	}

	private void fails(String message, String propfile, String key)
	{
		assertEquals(message, assertThrows(BuildException.class, () -> run(propfile, key)).getMessage());
	}

	@Test
	public void setsThePlainOrEncryptedPassword() throws IOException
	{
		assertEquals("s3cret", run("MasterCraft.EncryptionReq=NO\n", "12345678\n"));
		String encrypted=run("MasterCraft.EncryptionReq=YES\n", "12345678\n");
		assertNotEquals("s3cret", encrypted);
		File key=tmp.newFile();
		Files.writeString(key.toPath(), "12345678\n");
		assertEquals("s3cret", new PassCrypt(key.getPath()).decrypt(encrypted));
	}

	@Test
	public void refusesShortKeysAndMissingOrUnknownSettings()
	{
		// Seven characters is one short of the eight required.
		fails("The key size is less than 8 Characters", "MasterCraft.EncryptionReq=YES\n", "1234567\n");
		fails("The property MasterCraft.EncryptionReq is not Specified in propfile.env file", "Other=YES\n", "12345678\n");
		// The value is case sensitive: yes is rejected.
		fails("Invalid value specifed for property MasterCraft.EncryptionReq in propfile.env.Valid values are YES/NO", "MasterCraft.EncryptionReq=yes\n", "12345678\n");
	}
}
