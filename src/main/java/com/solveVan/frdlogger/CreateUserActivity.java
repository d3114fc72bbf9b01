/*
 * Collects registration details, validates them and creates the account through the web service,
 * away from the UI thread. The submit button leads to startCreate, which shows the progress bar,
 * hides the keyboard and starts a worker thread. That thread runs validateAndSubmit, which reads
 * the fields, asks the server through isUserIdAvailable whether the ID is taken, and calls
 * UserCreator. Each problem is written to the shared message field and shown by posting
 * showMessageTask through handler, so the worker never changes views itself.
 */
package com.solveVan.frdlogger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solveVan.webservice.HttpMethod;
import com.solveVan.webservice.HttpRequest;
import com.solveVan.webservice.UserChangeResult;
import com.solveVan.webservice.UserCreationException;
import com.solveVan.webservice.UserCreator;

/*
	Asks user to enter registration information.
*/
public class CreateUserActivity extends Activity {

	/**
	 * Whitelist for user ID characters: ASCII letters, digits, underscore, hyphen and dot. A space
	 * or an accented letter fails the check in validateAndSubmit.
	 */
	static String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-."; 

	EditText userIdField = null; 
	EditText firstNameField = null; 
	EditText lastNameField = null; 
	EditText middleInitialField = null; 
	EditText emailField = null; 
	EditText emailVerifyField = null; 
	ProgressBar progressBar = null;
	TextView messageView = null;
	/**
	 * Text passed from the worker thread to the UI-thread updater. It is written before each post
	 * of showMessageTask so the updater reads the latest reason.
	 */
	String message = "";
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity.
	 * Worker threads use it to run showMessageTask on that thread.
	 */
	final Handler handler = new Handler();
	final Runnable showMessageTask = new UserIdStatusUpdater(this);
	
	static private String userIdInUseUrl = "http://services.vendor.example/services/resources/userservicesport/isuseridinuse";

	/**
	 * Checks the user id on a background thread.
	 */
	static void startUserIdCheck(CreateUserActivity activity) {
		new UserIdAvailabilityThread(activity).start();
	}

	/**
	 * Validates the entered fields and, if they are valid, creates the user on the server.
	 */
	static void validateAndSubmit(CreateUserActivity activity) {
		// Stays false unless every check below passes, and only then is the server asked to create
		// the account.
		boolean valid = false;
		String userId = activity.userIdField.getText().toString();

		// Scans the untrimmed ID, so a leading or trailing space already counts as invalid. The
		// trim at submission therefore never changes an ID that passed.
		boolean hasInvalidChar = false;
		for (int index = 0; index < userId.length(); index++) {
			if (allowedChars.indexOf(userId.charAt(index)) == -1) {
				hasInvalidChar = true;
				break;
			}
		}

		// Checks run in this order and stop at the first failure. The availability check is a
		// network call made before the length check. So "ab" still queries the server and only
		// then gets the length message, and a short ID the server reports as taken shows the
		// in-use message instead.
		if (hasInvalidChar) {
			activity.message = "Please use only standard ASCII characters in User ID";
		} else if (!activity.isUserIdAvailable()) {
			activity.message = "User ID " + userId + " is already in use.";
		} else if (userId.length() < 4) {
			activity.message = "User ID must be at least 4 characters long";
		} else if (activity.firstNameField.getText().toString().trim().length() == 0) {
			activity.message = "Please Enter a First Name";
		} else if (activity.lastNameField.getText().toString().trim().length() == 0) {
			activity.message = "Please Enter a Last Name";
		} else {
			String email = activity.emailField.getText().toString();
			String emailVerify = activity.emailVerifyField.getText().toString();
			// The only email format rule is non-blank and containing '@', so "a@b" passes. The
			// verify field must then match exactly, and neither value is trimmed for the
			// comparison.
			if (email.trim().length() != 0 && email.indexOf('@') != -1) {
				if (!email.equals(emailVerify)) {
					activity.message = "Email Addresses Do Not Match";
				} else {
					valid = true;
				}
			} else {
				activity.message = "Please Enter a Valid Email Address";
			}
		}

		if (!valid) {
			// Runs on UserSubmitThread, so the message is posted to the UI thread.
			activity.handler.post(activity.showMessageTask);
		} else {
			UserChangeResult result;
			try {
				// Values are trimmed only here, after validation. A name made only of spaces has
				// already been rejected, and the middle initial may be empty.
				result = UserCreator.createUser(activity.userIdField.getText().toString().trim(),
						activity.firstNameField.getText().toString().trim(),
						activity.lastNameField.getText().toString().trim(),
						activity.middleInitialField.getText().toString().trim(),
						activity.emailField.getText().toString().trim());
			} catch (UserCreationException exception) {
				activity.message = "Error communicating with Server, Try later.";
				activity.handler.post(activity.showMessageTask);
				exception.printStackTrace();
				// A null result skips the outcome handling below, so only the communication error
				// is shown.
				result = null;
			}
			if (result != null) {
				// On success a dialog is shown through DataLogManager and the activity closes.
				// Otherwise the server's long message is preferred, then the short one, then a
				// generic text, with empty strings treated like null.
				if (result.getResult().equals(UserChangeResult.SUCCESSFUL)) {
					DataLogManager.getInstance().showMessageDialog("  Welcome", "Your userId has been created, please check your email for your password.");
					activity.finish();
				} else if (result.getLongMessage() != null && result.getLongMessage().length() > 0) {
					activity.message = result.getLongMessage();
					activity.handler.post(activity.showMessageTask);
				} else if (result.getShortMessage() != null && result.getShortMessage().length() > 0) {
					activity.message = result.getShortMessage();
					activity.handler.post(activity.showMessageTask);
				} else {
					activity.message = "User Setup did not complete successfully.";
					activity.handler.post(activity.showMessageTask);
				}
			}
		}
	}

	protected final void startCreate(){
		// Made visible on the UI thread before the worker starts.
		progressBar.setVisibility(View.VISIBLE);
		InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard, using the email field's window token to identify the window.
		mgr.hideSoftInputFromWindow( emailField.getWindowToken() , 0);

		UserSubmitThread usrThread = new UserSubmitThread(this);
		usrThread.start();
	}
	
	/**
	 * Check if the userID is available.
	 * @return whether the user id is available; false if the server could not be reached.
	 */
	protected final boolean isUserIdAvailable(){
		// Sends the raw field text, untrimmed, as the userId query parameter of a GET request.
		String idToCheck = userIdField.getText().toString();

		HttpRequest request = new HttpRequest(userIdInUseUrl);
		request.addParameter("userId" , idToCheck);

		try {
			// A failed request is only printed, and the method still reads the response body. A
			// null body makes it report the ID as unavailable.
			request.execute(HttpMethod.GET);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
    	String rawResponse = request.getResponseBody();
    	if(rawResponse != null){
	    	// Any occurrence of "true" in the body counts as in use. A body without it, such as
	    	// "false", means available.
	    	int isInUse = rawResponse.indexOf("true");
	    	if(isInUse == -1){
	    		//User id is available. 
	    		
	    		return true; 
	    	}
    	}
    	
		return false;
	}

	@Override	
	public void onCreate(Bundle savedInstanceState) {
    	// The title is set before super.onCreate and the layout. The field lookups below must
    	// follow setContentView, or findViewById returns null.
    	setTitle(R.string.title_create_user);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_user_dialog);

    	userIdField = (EditText)  findViewById(R.id.txtUserid);
    	userIdField.setOnFocusChangeListener(new UserIdFocusListener(this));

    	firstNameField = (EditText)  findViewById(R.id.txtFirstName);
    	lastNameField = (EditText)  findViewById(R.id.txtLastName);
    	middleInitialField = (EditText)  findViewById(R.id.txtMiddleIntial);
    	
    	emailField = (EditText) findViewById(R.id.txtEmail);
    	emailVerifyField = (EditText) findViewById(R.id.txtEmailVerify);


    	Button  btnSubmit = (Button) findViewById(R.id.btnSubmit);
    	btnSubmit.setOnClickListener(new CreateUserClickListener(this));  
    	messageView = (TextView)  findViewById(R.id.dspMessage);
    	progressBar = (ProgressBar) findViewById(R.id.waitBar);
    	
    	handler.obtainMessage();
	}
	

	
}
