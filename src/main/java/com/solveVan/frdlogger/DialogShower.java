/*
 * Runnable that builds a LoginDialog on the manager's context, stores it in loginDialog, sets
 * LoginManager as listener and shows it; exceptions are swallowed.
 */
package com.solveVan.frdlogger;

final class DialogShower implements Runnable {
	final DataLogManager logger;
	
	DialogShower(DataLogManager logger){
		super();
		this.logger = logger;
	}
	
    @Override
    public final void run() {
    	try {
    		logger.loginDialog = new LoginDialog(logger.context);
			logger.loginDialog.setLoginListener(LoginManager.getInstance());
			logger.loginDialog.show();
	    }catch(Exception e){
	    	
	    }
    }
}
