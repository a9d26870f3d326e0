package com.renvelia.ghost;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextFile {

	private String pathStr;
	private String fileStr;
	private boolean mode;
	private Context con;

	public static boolean PUBLIC_MODE = true;
	public static boolean PRIVATE_MODE = false;

	public TextFile( Context c, String p, String n )
	{
		this.pathStr = p;
		this.fileStr = n;
		this.mode = PRIVATE_MODE;
		this.con = c;
	}

	//créer un url
	public String Url()
	{
		// Unlike MakeFileName, an empty path gives "/" plus the name here.
		return this.pathStr + "/" + this.fileStr;
	}

	// Methode de vérification si le fichier existe
	public boolean CheckFile()
	{
		boolean r = false;

		try {
			File file = new File(this.pathStr + "/" + this.fileStr );

			// If file exists
			if (file.exists()) {

				r = true;
			}

		} catch (Exception e) {
			Log.e("CHECKPATH", "Error " + e.getMessage());
		}

		return r;
	}

	// Methode de vérification si le chemin existe
	// et le création si il n'existe pas
	public boolean CheckPath()
	{
		boolean r = false;

		try {
			File file = new File(this.pathStr);

			// If directory does not exists
			if (!file.exists()) {

				// mkdir creates only the last level, so the parent must already exist.
				if (file.mkdir()) {
					r = true;
				}

			} else {
				// Also true when the path exists as a plain file.
				r = true;
			}

		} catch (Exception e) {
			Log.e("CHECKPATH", "Error " + e.getMessage());
		}

		return r;
	}

	// Ecriture dans le fichier
	// Return true si écriture OK
	public boolean writeTextFile( String text )
	{
		boolean r = false;

		try {

			FileOutputStream fos;
			// Must run before the mode test below, since it sets the mode.
			String fs = MakeFileName();

			// Private mode uses openFileOutput, which rejects a name holding a path separator.
			if( this.mode == TextFile.PUBLIC_MODE )
				fos = new FileOutputStream( fs );
			else
				fos = con.openFileOutput( fs, Context.MODE_PRIVATE);

			byte[] buffer = text.getBytes("UTF-8");

			fos.write(buffer, 0, buffer.length);

			fos.close();

			r = true;

		} catch (IOException e) {
			Log.d("WRITEFILE", "Error " + e.getMessage() );
		}

		return r;
	}


	// Lecture du fichier
	public String readTextFile()
	{
		// A missing or unreadable file yields an empty string, never null.
		String r = "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		byte[] buffer = new byte[1000];

		try {

			FileInputStream fis;
			String fs = MakeFileName();

			if( this.mode == TextFile.PUBLIC_MODE )
				fis = new FileInputStream( fs );
			else
				fis = con.openFileInput( fs );

			// Reads up to buffer.length bytes of data from this input
			// stream into an array of bytes.
			do {
				b = fis.read(buffer);
				// Bytes are gathered first and decoded once, so a character split between two
				// reads stays whole.
				if( b > -1 ) buf.write(buffer, 0, b);

			} while (b != -1);

			fis.close();

			r = buf.toString("UTF-8");

		} catch (FileNotFoundException e) {
			Log.d("READFILE", "Error " + e.getMessage());
		} catch (IOException e) {
			Log.d("READFILE", "Error " + e.getMessage());
			r = "";
		}

		return r;
	}

	// Construit le nom du fichier ; mode public si un chemin est donné
	private String MakeFileName()
	{
		String r = "";
		// Mode is reset on every call, so the constructor's value never picks the storage; an
		// empty path selects app-private storage.
		this.mode = TextFile.PRIVATE_MODE;

		if( this.pathStr.length() != 0 ) {
			File file = new File( this.pathStr );
			r = file.toString() + "/";
			this.mode = TextFile.PUBLIC_MODE;
		}

		r += this.fileStr;

		return r;
	}

}
