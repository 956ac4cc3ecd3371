package uk.co.dorderio.vdrive;

import java.util.Random;

import javax.swing.JOptionPane;

//	Provides the functionality for the 'Random browse' option.

public final class RandomBrowseThread	extends Thread
{
	private final VDrive	app ;

	private final MainWindow	controller ;

	public RandomBrowseThread(final VDrive app, 
		final MainWindow controller, 
		final DriveEventHandler taskHolder)
	{
		this.app 		=	app ;
		this.controller		=	controller ;
		this.taskHolder 	=   	taskHolder ;

		// A new thread starts out marked running with no products shown, no selection and an empty
		// page name.
		this.setRunning(true) ;
		this.setProductsShown(0) ;
		this.setSelectedIndex(-1) ;
		this.setCurrentPage("") ;
	}



	private final DriveEventHandler	taskHolder ;



	private boolean	running ;

	//	Query method to get running.
	public final synchronized boolean	getRunning()
	{
		return this.running ;
	}
	
	//	Set method to set the running.
	private synchronized void setRunning(final boolean run)
	{
		this.running = run ;
	}



	private int	productsShown ;

	//	Set method to set number of products shown.
	private synchronized void setProductsShown(final int number)
	{
		this.productsShown = number ;
	}



	private int	selectedIndex ;

	//	Query method to check the currently selected value.
	public final synchronized int	getSelectedIndex()
	{
		return this.selectedIndex ;
	}
	
	//	Set method to set the currently selected value.
	private synchronized void setSelectedIndex(final int selectedIndex)
	{
		this.selectedIndex = selectedIndex ;
	}



	private String	currentPage ;

	//	Returns the currentPage.
	public final synchronized String	getCurrentPage() 
	{
		return this.currentPage ;
	}

	//	Sets the currentPage to the specified value.
	private synchronized void setCurrentPage(final String page)
	{
		this.currentPage = page ;
	}



	private int	pauseMillis ;

	//	Set method to set the pauseMillis 
	private synchronized void setPauseMillis(final int millis)	
	{
		this.pauseMillis = millis ;
	}


	private int	randomRange ;

	//	Set method to set the randomRange field.
	private synchronized void setRandomRange(final int randomRange)
	{
		this.randomRange = randomRange ;
	}

	
	//	Part of Runnable interface
	public final void run()
	{
		try
		{
			// The option is in minutes; a value of 2 waits 120000 ms before browsing starts.
			sleep(this.app.getOptions().getInt("randomStartDelay") * 60000) ;

			System.gc() ;

			//	Do not browse while an account is set or the video is
			//	maximised.
			if ((controller.getAccount() != null)	||
				(controller.isVideoMaximised()))
			{
				// Returning here ends the thread without browsing, and no replacement thread is
				// created.
				return ;
			}


			//	Synchronize the selectedIndex and currentPage to the values
			//	of the controller object's.
			this.setSelectedIndex(controller.getProductsWindow().getSelection().getIndex()) ;
			this.setCurrentPage(controller.selectedTabTitle()) ;


			//	Need to know how often to pause in between products.
			this.setPauseMillis(this.app.getOptions().getInt("randomPause") * 1000) ;


			//	Need to know how many products to show for random range.
			this.setRandomRange(this.app.getMaxProducts()) ;


			//	If there's a user currently logged into their account,
			//	log out. Checks if option selected to log out or not.		
			if ((!this.app.getCurrentUser().getName().equals("Logout - Guest")) &
				(this.app.getOptions().getBoolean("randomLogout")))
			{
				this.app.logout() ;
			}


			//	Set focus to Products tab if it is not so already.
			if (!this.controller.selectedTabTitle().equals("Products"))
			{
				this.controller.selectTab("Products") ;

				// Gives the tab switch one pause interval before the first product is selected.
				sleep(this.pauseMillis) ;
			}


			Random random = new Random() ;
			
			while (true)
			{
				// Picks an index from 0 to randomRange minus 1.
				int nextProduct = random.nextInt(this.randomRange) ;
				
				//	If not connected when 10 products shown, need to change 
				//	setting back to running = false and show the dialog.
				if ((!this.app.isConnected()) & (this.productsShown == 10 ))
				{


					this.setRunning(false) ;


					// The dialog blocks this thread until it is dismissed.
					JOptionPane.showMessageDialog(
						this.controller,
						VDrive.APP_NAME + " working in " +
						"'Demo Mode'." +
						"\n\n" +
						"Only 10 products shown.",
						"Demo Mode",
						JOptionPane.INFORMATION_MESSAGE) ;


						this.setRunning(true) ;



					// The interrupt makes the following sleep throw, so this thread ends in the
					// catch below while the new thread, registered with taskHolder, starts the
					// count from zero.
					this.interrupt() ;

					this.taskHolder.setWatcher(new  	
						RandomBrowseThread(this.app,
							this.controller,
							this.taskHolder)) ;

				}

				//	Select a random product.
				else
				{
					this.controller.getProductsWindow().setSelectedIndex(nextProduct) ;
			

					this.setProductsShown(this.productsShown + 1) ;
				}
			

				// An interrupt during this sleep ends the loop and the thread.
				sleep(this.pauseMillis) ;

			}

		}

		//	Exit.
		catch (InterruptedException exit)
		{
		}
		//	A browse error ends this thread too (the next click or key starts a new one, as
		//	running stays set); it goes to the error log.
		catch (Exception error)
		{
			org.apache.log4j.Logger.getLogger(RandomBrowseThread.class.getName()).error("Random browse stopped.", error) ;
		}
	}


}
