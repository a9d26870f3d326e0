/*
 * Looks up the message for baseId through MonstreBDD and wraps it in an Ok-only alert dialog,
 * returning null when getMessage gives null; the caller must check before showing it.
 */
package com.renvelia.ghost;

import android.app.AlertDialog;
import android.content.Context;

public class tutorial 
{
	public static AlertDialog createDialog( 
			String title, 
			String baseId, 
			Context mContext )
	{
		AlertDialog r = null;
		
		MonstreBDD mb = new MonstreBDD( mContext );
		
    	mb.open();
    	
    	String msg = mb.getMessage( baseId );
    	
    	if( msg != null )
    		r = new AlertDialog.Builder(mContext)
    			.setPositiveButton( "Ok", null )
    			.setTitle( title )
    			.setMessage( msg )
    			.create();
    	
		// Runs even when no message was found, and before close so the connection is still open.
		mb.setMessageVu(baseId);
        mb.close();
        
		return r;
	}
}
