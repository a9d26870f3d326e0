/*
 * Loads and saves the account settings of this device on a remote server. At start, recup_param
 * posts the device id, the app version code and an encoded copy of the id on a worker thread,
 * reads the username, newsletter flag, email and error code from the XML reply into fields, then
 * signals mHandler to fill the screen from those fields. The button calls update_internet, which
 * posts the on-screen checkbox and email the same way and reports the outcome. Both requests show
 * a blocking progress dialog and raise any message through createDialog, which posts it to the UI
 * thread.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class DisplayParam extends Activity implements View.OnClickListener {

/**
 * Written by the recup_param worker thread and read by mHandler on the UI thread, so the handler
 * must only run after the worker has set them; update_internet declares its own id and err and
 * never changes these.
 */
String id="";
String err="";
String news_l="";
String mail="";
/**
 * Built while the activity is constructed on the main thread, so it is tied to that thread's
 * looper and handleMessage may touch views; the message's what and obj are ignored, all data comes
 * from the fields.
 */
final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
            CheckBox cB_news = (CheckBox)findViewById(R.id.checkBox_news);
            EditText email = (EditText)findViewById(R.id.email);
            TextView username = (TextView)findViewById(R.id.username);
			// Only the exact string "1" checks the box; "0", "true" or an empty value leave it
			// unchecked.
			cB_news.setChecked(news_l.compareTo("1")==0);
			email.setText(mail);
			username.setText("Username : "+id);
  	}
};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param);
        findViewById(R.id.button1).setOnClickListener(this);
        // The server fetch starts as soon as the layout exists, so the views that mHandler fills
        // are already inflated.
        recup_param();
    }

	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.button1:
			// Sends whatever is on screen at the moment of the click, even if the initial fetch
			// has not filled the fields yet.
			update_internet();
		break;
		}

	}
	
	
	
	/**
	 * The progress dialog is non-cancelable, so the screen stays blocked until the worker
	 * dismisses it on success, error reply or exception.
	 */
	public void recup_param(){
		  final String androidID = Settings.System.getString(getContentResolver(),Settings.System.ANDROID_ID);//recuperation de l'id du device
		  final ProgressDialog progressDialog = new ProgressDialog(DisplayParam.this);
		     progressDialog.setMessage("Please wait...");
		     progressDialog.setIndeterminate(true);
		     progressDialog.setCancelable(false);
		     progressDialog.show();
	     Thread t = new Thread() {
		        public void run() {
		        	Looper.prepare(); //For Preparing Message Pool for the child Thread
		        	DefaultHttpClient	client = new DefaultHttpClient(); 
		        	HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit
		            HttpResponse 		response; 

		            try {
		                HttpPost 				post = new HttpPost("http://www.app-server.example/andro_recup_param.php");
		                List<NameValuePair>		nvps = new ArrayList<NameValuePair>();
		                nvps.add(new BasicNameValuePair("IMEI", 	androidID));
		                PackageInfo 			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				        int Version=pinfo.versionCode;
		                nvps.add(new BasicNameValuePair("version", 	Integer.toString(Version)));
		                // The "poivre" field is the hex form of mcrypt.encrypt applied to the same
		                // id sent in plain as "IMEI", letting the server compare the two.
		                MCrypt 					mcrypt = new MCrypt();
		                String 					encrypted = MCrypt.bytesToHex(mcrypt.encrypt(androidID));
		                nvps.add(new BasicNameValuePair("poivre", 	encrypted));
		                post.setHeader("Content-Type", "application/x-www-form-urlencoded");
	    		    	post.setHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
		                post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		                // Blocks the worker thread; the 15000 ms limit above covers only opening
		                // the connection.
		                response = client.execute(post);
		                StatusLine 				status = response.getStatusLine(); 
		                // Any status other than 200 is turned into an IOException, which ends up
		                // in the same error dialog as a network failure.
		                if (status.getStatusCode() == 200) { 
				                   HttpEntity entity = response.getEntity();
				                   Document doc = XMLfunctions.XMLfromString(EntityUtils.toString(entity));
				                   NodeList nodes = doc.getElementsByTagName("update");
				                   if (nodes!=null)
				                   {
					                   // When the reply holds several update elements, the last
					                   // one wins; with none, the fields keep their earlier
					                   // values, initially empty.
					                   for (int i = 0; i < nodes.getLength(); i++) {
						        		    	Element e = (Element) nodes.item(i);
						        		    	id		  = XMLfunctions.getValue(e, "username");
						        		    	news_l	  = XMLfunctions.getValue(e, "news_letter");
						        		    	mail	  = XMLfunctions.getValue(e, "email");
						        		    	err		  = XMLfunctions.getValue(e, "error");
					                   }}
					                progressDialog.dismiss();
			        		    	// An error code with no text in texteErreur (for example "9")
			        		    	// shows nothing; a non-numeric code makes parseInt throw,
			        		    	// which lands in the catch below and shows the connection
			        		    	// message.
			        		    	if(!"".equals(err)) {
			        		    			if (texteErreur(err) != null) createDialog("Error",texteErreur(err));
			        		    		}
							        	// Filling the screen depends on a non-empty username, so
							        	// an error reply without one leaves the views untouched.
							        	if(!"".equals(id)){
					    		            Message msg = mHandler.obtainMessage(1, "blabla inutile, mais telechargement fini");
					    		            mHandler.sendMessage(msg);
				        				}
		                        	if (entity != null) {
		                        		entity.consumeContent();
			                   }
		                } else {
		                	throw new IOException("Invalid response from server: " + status.toString());
		                }
				    } catch (Exception e) {
					     // Also reached after the dismissal above when the error code fails to
					     // parse, so dismiss can run twice on the same dialog.
					     progressDialog.dismiss();
					     createDialog("Error","Couldn't establish a connection : "+e.toString());
				    }
		        }
	     };
	     t.start();
	}

	
	/**
	 * Same request pattern as recup_param, but the reply only decides which dialog to show;
	 * nothing on screen is changed.
	 */
	public void update_internet(){
		   final String 		androidID = Settings.System.getString(getContentResolver(),Settings.System.ANDROID_ID);//recuperation de l'id du device
          final ProgressDialog 	progressDialog = new ProgressDialog(DisplayParam.this);
		     progressDialog.setMessage("Please wait...");
		     progressDialog.setIndeterminate(true);
		     progressDialog.setCancelable(false);
		     progressDialog.show();
	     Thread t = new Thread() {
		        public void run() {
		        	Looper.prepare(); //For Preparing Message Pool for the child Thread
		        	DefaultHttpClient	client = new DefaultHttpClient(); 
		        	HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); //Timeout Limit 
		            HttpResponse 		response; 

		            try {
		                HttpPost 				post = new HttpPost("http://www.app-server.example/andro_update_param.php");
		                List<NameValuePair>		nvps = new ArrayList<NameValuePair>();
		                // The views are read from this worker thread just before the post, so the
		                // values sent are those on screen when the thread runs.
		                CheckBox cB_news 	= (CheckBox) findViewById(R.id.checkBox_news);
		                EditText email 		= (EditText) findViewById(R.id.email);
		                PackageInfo 			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				        int Version=pinfo.versionCode;
		                nvps.add(new BasicNameValuePair("version", 			Integer.toString(Version)));
		                nvps.add(new BasicNameValuePair("IMEI", 			androidID)); 
		                // Sends "true" or "false", unlike the "1" that recup_param compares
		                // against when reading the flag.
		                nvps.add(new BasicNameValuePair("checkBox_news",	Boolean.toString(cB_news.isChecked())));
		                nvps.add(new BasicNameValuePair("email",			email.getText().toString()));
		                post.setHeader("Content-Type", "application/x-www-form-urlencoded");
	    		    	post.setHeader("User-Agent","Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
		                post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		                response = client.execute(post);
		                StatusLine 				status = response.getStatusLine(); 
		                if (status.getStatusCode() == 200) { 
				                   HttpEntity entity = response.getEntity();
				                   Document doc = XMLfunctions.XMLfromString(EntityUtils.toString(entity));
				                   NodeList nodes = doc.getElementsByTagName("update");
				                   // Local copies shadow the fields, so an update reply never
				                   // changes what mHandler would display.
				                   String id = "";
				                   String err ="";
				                   if (nodes!=null)
				                   {
					                   for (int i = 0; i < nodes.getLength(); i++) {
						        		    	Element e = (Element) nodes.item(i);
						        		    	// Success here is read from a "user" tag, whereas
						        		    	// recup_param reads "username".
						        		    	id 	= XMLfunctions.getValue(e, "user");
						        		    	err = XMLfunctions.getValue(e, "error");
						
					                   }}
					                progressDialog.dismiss();
			        		    	if(!"".equals(err)) {
			        		    			if (texteErreur(err) != null) createDialog("Error",texteErreur(err));
			        		    		}
							        	// When the reply carries both an error code and a user,
							        	// both dialogs are shown, the error first.
							        	if(!"".equals(id)){
					    		            createDialog("OK","Mise \u00e0 jour effectu\u00e9e avec succ\u00e9s");
				        				}
		                        	if (entity != null) {
		                        		entity.consumeContent();
			                   }
		                } else {
		                	throw new IOException("Invalid response from server: " + status.toString());
		                }
				    } catch (Exception e) {
					     progressDialog.dismiss();
					     createDialog("Error","Couldn't establish a connection : "+e.toString());
				    }
		        }
	     };
	     t.start();
	}
	
	/* Texte des codes d'erreur que renvoient les serveurs, null pour un code inconnu */
	static String texteErreur(String err)
	{
		// Example: "3" gives the invalid IMEI text, "0" or "8" fall to default and return null;
		// callers call this twice, once to test for null and once for the text.
		switch (Integer.parseInt(err)){
			case 1: return "Couldn't connect to Database";
			case 2: return "Error in Database: Table missing";
			case 3: return "Invalid IMEI, username and/or password";
			case 4: return "IMEI <> username/password : IMEI updated";
			case 5: return "IMEI didn't exists : IMEI created";
			case 6: return "IMEI or username already exists : IMEI NOT created";
			case 7: return "Something strange appends, please contact the developper : contact@example.com";
			default: return null;
		}
	}

	/* Appele depuis le fil de la requete : la boite s'affiche sur le fil de l'ecran, et le fil de la requete peut finir */
	private void createDialog(final String title,final String text)
	{
		// The button has no listener, so pressing Ok only closes the dialog; title and text are
		// final so the Runnable can read them after the worker moves on.
		runOnUiThread(new Runnable() { public void run() {
		   AlertDialog ad = new AlertDialog.Builder(DisplayParam.this)
		   .setPositiveButton("Ok", null)
		   .setTitle(title)
		   .setMessage(text)
		   .create();
		 ad.show();
		}});
	}

}
