/*
 * Signs the player in against the game server and returns the account number to the calling
 * activity. onClick checks that both fields are filled; login then shows a blocking progress
 * dialog and posts the form from a worker thread. That thread reports back through mHandler, which
 * runs on the main thread where the activity was created. The worker writes user and err before it
 * sends its message and the handler reads them only afterwards, then chooses between an error
 * dialog, returning RESULT_OK with userid, closing the screen, or a combination.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* Connexion au compte du joueur : renvoie son identifiant internet ("userid") a RenveliaActivity */
public class Login extends Activity implements View.OnClickListener {

/**
 * Account number as text, taken from the reply; it stays empty while the reply holds no user
 * element.
 */
String user="";
String err="";
private ProgressDialog progressDialog;
final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// A what of 0 carries the exception text in obj; a what of 1 means the reply was read
			// and user and err are set.
			if (msg.what == 0) {
				createDialog("Error", (String) msg.obj);
				return;
			}
			if (!"".equals(user)) {
				Intent resultat = new Intent();
				resultat.putExtra("userid", Integer.parseInt(user));
				setResult(RESULT_OK, resultat);
			}
			// A server error code with a known text shows a dialog whose Ok closes the screen once
			// user is set. An unknown or empty code with an empty user leaves the screen open for
			// another try.
			if (!"".equals(err) && DisplayParam.texteErreur(err) != null) createDialog("Error", DisplayParam.texteErreur(err));
			else if (!"".equals(user)) finish();
  	}
};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        TextView imei = (TextView) findViewById(R.id.imei);
        imei.setText(Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID));
        findViewById(R.id.okbutton).setOnClickListener(this);
        findViewById(R.id.cancelbutton).setOnClickListener(this);
    }

	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.okbutton:
			String username = ((EditText) findViewById(R.id.username)).getText().toString();
			String password = ((EditText) findViewById(R.id.password)).getText().toString();
			if ("".equals(username) || "".equals(password))
				Toast.makeText(getBaseContext(), R.string.loginpassnecessaire, Toast.LENGTH_LONG).show();
			else login(username, password);
			break;
		case R.id.cancelbutton:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	public void login(final String username, final String password){
		// This is the same ANDROID_ID shown in the imei field; it is sent both as it is and
		// encrypted.
		final String androidID = Settings.System.getString(getContentResolver(),Settings.System.ANDROID_ID);//recuperation de l'id du device
		progressDialog = new ProgressDialog(Login.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(true);
		// The dialog cannot be cancelled, so only the handler's dismiss removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread t = new Thread() {
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				// Only the connection gets a 15 s limit; no limit is set here for reading the
				// reply.
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit
				try {
					HttpPost post = new HttpPost("http://www.app-server.example/andro_login.php");
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("IMEI", androidID));
					nvps.add(new BasicNameValuePair("username", username));
					nvps.add(new BasicNameValuePair("password", password));
					PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					nvps.add(new BasicNameValuePair("version", Integer.toString(pinfo.versionCode)));
					MCrypt mcrypt = new MCrypt();
					// The encrypted device id is sent as lowercase hex in the poivre field.
					nvps.add(new BasicNameValuePair("poivre", MCrypt.bytesToHex(mcrypt.encrypt(androidID))));
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					post.setHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
					post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					HttpResponse response = client.execute(post);
					StatusLine status = response.getStatusLine();
					// Any status other than 200 becomes an IOException and ends in the what 0
					// message.
					if (status.getStatusCode() != 200) {
						throw new IOException("Invalid response from server: " + status.toString());
					}
					HttpEntity entity = response.getEntity();
					// XMLfromString returns null on unreadable XML; the next call then throws and
					// is reported through the catch like a network error.
					Document doc = XMLfunctions.XMLfromString(EntityUtils.toString(entity));
					NodeList nodes = doc.getElementsByTagName("update");
					// With several update elements the last one wins; with none, user and err keep
					// their earlier values.
					for (int i = 0; i < nodes.getLength(); i++) {
						Element e = (Element) nodes.item(i);
						user = XMLfunctions.getValue(e, "user");
						err = XMLfunctions.getValue(e, "error");
					}
					mHandler.sendMessage(mHandler.obtainMessage(1));
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(0, "Couldn't establish a connection : "+e.toString()));
				}
			}
		};
		t.start();
	}

	/* Message d'erreur ; une fois l'identifiant recu, "Ok" ferme l'ecran */
	private void createDialog(String title,String text)
	{
		new AlertDialog.Builder(this)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (!"".equals(user)) finish();
				}
			})
			.setTitle(title)
			.setMessage(text)
			.create()
			.show();
	}
}
