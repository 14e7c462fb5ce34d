/*
 * Runs the GetEncryptdPswd program in a separate JVM from a bin folder and types a user name and a
 * password twice on its standard input. It then checks what the program wrote to propfile.env in
 * the properties folder beside bin. The stored password is checked by decrypting it with PassCrypt
 * and the same DESKey.txt.
 */
package com.tcs.ncs.batchencrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tcs.ncs.encrypt.PassCrypt;

public class GetEncryptdPswdTest
{
	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();

	/** Reads the program's output until text appears, as a user waits for a prompt. */
	private void await(InputStream out, String text) throws IOException
	{
		StringBuilder seen=new StringBuilder();
		int c;
		// Reads one byte at a time and stops at end of stream; the assertion then shows all output
		// seen.
		while(seen.indexOf(text)==-1 && (c=out.read())!=-1)
		{
			seen.append((char)c);
		}
		assertTrue(seen.toString(), seen.indexOf(text)!=-1);
	}

	/**
	 * The timeout ends the test if the program waits for input that never comes.
	 */
	@Test(timeout=60000)
	public void storesTheUserAndTheEncryptedPasswordInPropfile() throws Exception
	{
		File properties=tmp.newFolder("properties");
		File propfile=new File(properties, "propfile.env");
		Files.writeString(propfile.toPath(), "MasterCraft.EncryptionReq=NO\nOther.Key=kept\n");
		Files.writeString(new File(properties, "DESKey.txt").toPath(), "12345678\n");
		String classes=new File(GetEncryptdPswd.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The child has pipes rather than a terminal, so its input is written here and its output,
		// with errors merged, is read back.
		Process process=new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp", classes, GetEncryptdPswd.class.getName())
			.directory(tmp.newFolder("bin")).redirectErrorStream(true).start();
		OutputStream in=process.getOutputStream();
		// The user name is sent before any prompt is read; each password line is sent only after
		// its prompt appears.
		in.write("ncsuser\n".getBytes());
		in.flush();
		await(process.getInputStream(), " Enter the password:");
		in.write("pa55word\n".getBytes());
		in.flush();
		await(process.getInputStream(), " Re-enter the password:");
		in.write("pa55word\n".getBytes());
		// Closing the pipe gives the program end of stream, so it cannot block waiting for more.
		in.close();
		assertEquals(0, process.waitFor());
		Properties prop=new Properties();
		prop.load(new FileInputStream(propfile));
		assertEquals("ncsuser", prop.getProperty("MasterCraft.UserName"));
		// EncryptionReq is expected to be switched from NO to YES while unrelated keys are kept.
		assertEquals("YES", prop.getProperty("MasterCraft.EncryptionReq"));
		assertEquals("kept", prop.getProperty("Other.Key"));
		assertEquals("pa55word", new PassCrypt(properties+"/DESKey.txt").decrypt(prop.getProperty("MasterCraft.Password")));
	}
}
