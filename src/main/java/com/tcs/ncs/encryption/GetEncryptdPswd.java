/*
 * Ant task that puts a password into the project property Encryption, either as plain text or
 * DES-encrypted, as chosen by MasterCraft.EncryptionReq in propfile.env. The task receives its
 * directory and password attributes through its setters, and execute then loads propfile.env and
 * DESKey.txt from that directory. Any failure ends the build with a BuildException.
 */
package com.tcs.ncs.encryption;

import com.tcs.ncs.encrypt.PassCrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetEncryptdPswd extends Task{

	private String password ;	
	private String directory;
	public void execute() throws BuildException {		
		
		PassCrypt de = null;

		// The directory attribute must be set, because new File(null) throws NullPointerException
		// outside any catch.
		String DeskeyFile = new File(getDirectory()) + "/"+"DESKey.txt";
		String PropFile = new File(getDirectory()) + "/"+"propfile.env";	
		
		//Load the propfile.env
		
		Properties prop = new Properties();
		FileInputStream FIstream = null;
	
		
		try {
			FIstream = new FileInputStream(PropFile);
			prop.load(FIstream);
			FIstream.close();
		} catch (IOException ioe) {
			throw new BuildException("Unable to load Propfile.env ");
		}
		
		
		//Get the Property Value.
		
		String propValue = prop.getProperty("MasterCraft.EncryptionReq");
		
		// Values are trimmed and matched case-sensitively, so " YES " is accepted but "yes" is
		// rejected below.
		if ((propValue != null) && (!"".equals(propValue.trim()))) {			
			
			if ("NO".equals(propValue.trim())) {									
				// setNewProperty leaves an Encryption property that already exists unchanged.
				getProject().setNewProperty("Encryption",getPassword());	
				
			} else {

				if ("YES".equals(propValue.trim())) {
										
					//Check the DES key in DESKey.txt and encrypt the password with it
					
					try {
						
						FileReader fr = new FileReader(DeskeyFile);
						BufferedReader br = new BufferedReader(fr);
						String str = br.readLine();
						br.close();
						if (str != null) {
							
							// Same 8-character first-line check as the console tool, done before
							// PassCrypt reads the key file.
							if((str.trim().length()>0)&&(str.length()>7))
							{ 
								de = new PassCrypt(DeskeyFile);				
								
								getProject().setNewProperty("Encryption",de.encrypt(getPassword()));												
							
							}
							else
							throw new BuildException("The key size is less than 8 Characters");							
						}
						else
						throw new BuildException("The key size is less than 8 Characters");
						
					}
					
					catch(Exception enc)					
					{
						// This also catches the BuildExceptions thrown above and rethrows them
						// with only their message.
						throw new BuildException(enc.getMessage());
					}
					
					
				} else {					
					throw new BuildException("Invalid value specifed for property MasterCraft.EncryptionReq in propfile.env.Valid values are YES/NO");
				}
			}
		} else {			
			throw new BuildException("The property MasterCraft.EncryptionReq is not Specified in propfile.env file");
		}
	}
	
	public void setDirectory(String directory) {
		
		this.directory = directory;
	}
	
	public String getDirectory() {
		return directory;
	}
	
	
	public void setPassword(String password) {
		
		this.password = password;
	}
	
	public String getPassword() {
		return password;
	}
}
