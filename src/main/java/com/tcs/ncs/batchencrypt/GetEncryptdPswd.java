/*
 * Interactive console tool that asks for a user id and a password twice, encrypts the password
 * with PassCrypt using the DES key file, and writes the result into propfile.env. Both files are
 * looked up in a properties folder beside the working directory, and propfile.env must be writable
 * before any prompt appears. The key file's first line is length-checked before PassCrypt reads
 * the whole file. Every failure prints a message and ends the JVM with exit status 5, and only a
 * matching password pair reaches the store step.
 */
package com.tcs.ncs.batchencrypt;

import com.tcs.ncs.encrypt.PassCrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class GetEncryptdPswd {
	
	/**
	 * Runs the whole flow and returns normally after rewriting propfile.env; when the working
	 * directory path is blank it returns without doing anything.
	 */
	void doEncDec() {

		String encryptedPass = null;
		PassCrypt de = null;

		try {
			String home = System.getProperty("user.dir");

			if (!home.trim().equals("")) {
				// Paths come from the parent of the working directory, so running from /app/bin
				// looks in /app/properties.
				String propfile = new File(home).getParent()
						+ "/properties/propfile.env";

				String DeskeyFile = new File(home).getParent()
						+ "/properties/" + "DESKey.txt";

				if (new File(DeskeyFile).isFile() && new File(propfile).isFile()) {

					if (new File(propfile).canWrite()) {

						//Check the DES key in DESKey.txt and load it

						try {

							FileReader fr = new FileReader(DeskeyFile);
							BufferedReader br = new BufferedReader(fr);
							String str = br.readLine();
							br.close();

							if (str != null) {
								 
								// The first line must hold at least 8 characters, the DES key
								// length, so a line of "abcdefg" (7) is rejected; the trim test
								// also rejects a line made only of spaces.
								if ((str.trim().length() > 0) && (str.length() > 7)) {

								de = new PassCrypt(DeskeyFile);
								} else
									throw new Exception("The key size is less than 8 Characters");
							} else
								throw new Exception("The key size is less than 8 Characters");

						} catch (Exception enc) {
							// Rewrapping keeps only the message, which the outer catch prints as
							// the error reason.
							throw new Exception(enc.getMessage());
						}

							Properties prop = new Properties();
							FileInputStream FIstream = null;
							FileOutputStream FOstream = null;

							//Load the propfile.env

							try {
								FIstream = new FileInputStream(propfile);
								prop.load(FIstream);
							} catch (IOException ioe) {
								System.out
										.println("Unable to load propfile.env file");
								System.exit(5);
							}
							
							System.out.println();
							System.out.println("####################################################");
							System.out.println("############# BATCH PASSWORD ENCRYPTION ############");
							System.out.println("#####################################################");
							System.out.println();
                         
							BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
							
							System.out.print(" Enter the User Id :");
							String userId = br.readLine();
							if(userId.trim().equals(""))
							{
								System.out.println("Please Specify the user id");
								System.exit(5);
							}
							
							System.out.println();
							
							String password = NcsPassMapping.readPassword(" Enter the password:");
							System.out.println();
							String password1 = NcsPassMapping.readPassword(" Re-enter the password:");
							System.out.println();
							// Exits only when both entries are blank; a single blank entry reaches
							// the comparison below and fails there as a mismatch.
							if((password.trim().equals(""))&&(password1.trim().equals("")))
							{
								System.out.println("Please specify the password");
								System.exit(5);
							}
							if (password.equals(password1)) {
								 encryptedPass = de.encrypt(password);									
								 // Setting all three keys marks encryption as on and stores the
								 // Base64 DES text next to the user name.
								 prop.setProperty(
											"MasterCraft.EncryptionReq", "YES");
								 prop.setProperty(
											"MasterCraft.Password", encryptedPass);
								 prop.setProperty(
											"MasterCraft.UserName", userId);

									try {
										FIstream.close();
									} catch (Exception file_close) {
										System.out
												.println("Unable to close the file");
										System.exit(5);
									}

									try {
										FOstream = new FileOutputStream(
												propfile);
										// Properties.store rewrites the whole file with a header
										// comment and timestamp, so comment lines and key order
										// from the old file are lost.
										prop.store(FOstream,
												"Changes done for encryption");
										FOstream.close();										
									} catch (IOException ioe) {
										System.out
												.println("Unable to write changes in propfile.env file");
										System.exit(5);
									}
							} else {
								System.out.println("The password doesn't Match");
								System.exit(5);
							}

						
					} else {
						System.out
								.println("The user don't have write permission on the propfile.env file");
						System.exit(5);
					}

				} else {
					System.out
							.println("Either the  property file or DESKey file is missing from "
									+ new File(home).getParent()
									+ "/properties"
									+ " folder");
					System.exit(5);
				}
			}
		} catch (NullPointerException e) {
			System.out.println("Unable to get Current Directory.");
			System.exit(5);
		}

		catch (Exception er) {
			System.out.println("Error Occured due to " + er.getMessage());
			System.exit(5);
		}
	}	

	public static void main(String args[]) {
		new GetEncryptdPswd().doEncDec();		

	}
	
}
