/*
 * Receives push SMS notices of new mail and turns them into screen changes. start registers or
 * reuses a push connection and listens on it, moving to the next port after I/O failures;
 * notifyIncomingMessage then handles a notice on its own thread, at most one per 60 seconds. The
 * thread waits for the first screen and reads a semicolon-separated payload: account id, count
 * and, for a single mail, id, sender, date and subject. It then opens that account's inbox, can
 * wait for the mail to load and open it, and shows a popup with the account's sound and vibration.
 * processed is set once a handled notice finishes.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class PRManager implements MessageListener
{
	/**
	 * True when, at start, the push registry lists a connection that already has input waiting.
	 */
	public boolean pushActivated;
	private boolean started;
	private boolean processed;
	private MessageConnection cmdConnection;
	/**
	 * Time of the last accepted notice; it starts at 0, so the first notice is accepted.
	 */
	private long lastNotifyMillis = 0;
	
	public PRManager()
	{
	}

	public void start()
	{
		if (!this.started)
		{
			String[] preRegisteredConns = PushRegistry.listConnections(true);
			this.pushActivated = preRegisteredConns.length > 0;
			boolean alreadyRegistered = false;
			String cmdDest = null;			
			preRegisteredConns = PushRegistry.listConnections(false);
			// listConnections(false) lists every connection registered for the suite; the first
			// one is taken.
			if (preRegisteredConns != null && preRegisteredConns.length>0)
			{
				cmdDest = preRegisteredConns[0];
				alreadyRegistered = true;
			}
			if (! alreadyRegistered)
				cmdDest = "sms://:" + MobileEmail.configuration.pRegPort;
			boolean regAttemptCounter2 = true;
			int regAttemptCounter = 0;
			while (regAttemptCounter2)
			{
				try
				{
					if (! alreadyRegistered)
						PushRegistry.registerConnection(cmdDest, MobileEmail.class.getName(), "*"); 
					this.cmdConnection = (MessageConnection)Connector.open(cmdDest);
					this.cmdConnection.setMessageListener(this);
					Debug.appenddebug("PR-REGCON_OK: " + cmdDest);
					regAttemptCounter2 = false;
				}
				catch (Exception ex)
				{
					Debug.appenderror("PR-REGCON_Ex: " + ex.toString());
					if (ex instanceof IOException)
					{
						regAttemptCounter2 = (regAttemptCounter < 100) ? true : false;
						alreadyRegistered = false; //Try to register the next one.
						// The pre-increment writes the next port into the configuration before it
						// is used, so the configuration keeps the last port tried.
						cmdDest = "sms://:" + ++MobileEmail.configuration.pRegPort;
						regAttemptCounter++;
					}
					else
						regAttemptCounter2 = false;
				}
			}
			// Set even when every attempt failed, so start does not run again on this instance.
			this.started = true;
		}
	}

	/**
	 * Notices arriving within 60 seconds of the last accepted one are only logged.
	 */
	public void notifyIncomingMessage (final MessageConnection conn)
	{
		if ((System.currentTimeMillis() - this.lastNotifyMillis) > 60000)
		{
			this.lastNotifyMillis = System.currentTimeMillis();
			Thread processIMThread = new Thread()
			{
				MessageConnection connection = conn;				
				public void run()
				{
					try
					{
						int waitInit = 0;
						// Waits up to 100 × 200 ms, about 20 s, for the first screen, so the views
						// this handler drives exist.
						while (! MobileEmail.viewManager.wasInitViewAlreadyDisplayed() && waitInit++ < 100)
							try {Thread.sleep(200);} catch (InterruptedException ex) {}
						Message msg = null;
						String receivedData = null;
						try
						{
							if ((msg=this.connection.receive()) != null)
							{
								if (msg instanceof BinaryMessage)
								{
									String encoding = "ISO-8859-1";
									byte[] binData = ((BinaryMessage)msg).getPayloadData();
									// Binary payloads skip a 4-byte prefix and are decoded as
									// ISO-8859-1; a payload shorter than 4 bytes throws, is logged
									// below and leaves receivedData null.
									receivedData = new String(binData, 4/*ignore 4 bytes*/, binData.length-4, encoding);
									Debug.appenddebug("PR-NIM BIN-OK: " + receivedData);
								}
								else
									if (msg instanceof TextMessage)
									{
										receivedData = ((TextMessage)msg).getPayloadText();
										Debug.appenddebug("PR-NIM TXT-OK: " + receivedData);
									}
									else
										Debug.appenddebug("PR-NIM CONT-NOK: Unknown class: " + msg.getClass().getName());
							}
							else Debug.appenddebug("PR-NIM CONT-NOK: null");
						}
						catch (Exception ex)
						{
							Debug.appenderror("PR-NIM CONT-ERR: " + ex);
						}
						Account acc = null;
						int newEmailCount = 0;
						boolean singleMail = false;
						Email email = null;
						if (receivedData != null)
						{
							try
							{
								// A missing separator throws and aborts the parsing
								int sepIdx = -1;
								// Traced example: "7;1;40;x;1000;Hi" gives account 7, count 1,
								// email id 40, sender x, date 1000 and subject Hi; the subject
								// takes the rest, semicolons included. A count other than 1 stops
								// after the count field.
								sepIdx = receivedData.indexOf(";");
								String accID = receivedData.substring(0, sepIdx);
								receivedData = receivedData.substring(sepIdx + 1);
								acc = MobileEmail.sessionManager.getAccById(Long.parseLong(accID));
								sepIdx = receivedData.indexOf(";");
								newEmailCount = Integer.parseInt(receivedData.substring(0, sepIdx));
								singleMail = (newEmailCount == 1) ? true : false;
								receivedData = receivedData.substring(sepIdx + 1);
								if (singleMail)
								{
									email = new Email();
									sepIdx = receivedData.indexOf(";");
									String emailID = receivedData.substring(0, sepIdx);
									email.id = Integer.parseInt(emailID);
									receivedData = receivedData.substring(sepIdx + 1);
									sepIdx = receivedData.indexOf(";");
									String from = receivedData.substring(0, sepIdx);
									email.from = from;
									receivedData = receivedData.substring(sepIdx + 1);
									sepIdx = receivedData.indexOf(";");
									String dateInMillis = receivedData.substring(0, sepIdx);
									email.date = Long.parseLong(dateInMillis);
									receivedData = receivedData.substring(sepIdx + 1);
									email.subject = receivedData.substring(0);
									email.setNewEmail(true);
									if (acc != null)
										acc.insertEmailFromPReg(email);
								}
							}
							catch (Exception ex)
							{
								// Fields parsed before the failure stay set, so acc and the count
								// can still drive the inbox and popup below.
								email = null;
							}
						}
						String popupTitle = null;
						String popupMsg = null;
						if (singleMail)
						{
							popupTitle = L.TTL_POP_NEWEMAIL[Configuration.langIdx];
							if (email != null)
								popupMsg = L.LBL_POP_NEWEMAIL1[Configuration.langIdx] + email.from + L.LBL_POP_NEWEMAIL2[Configuration.langIdx] + email.subject;
							else
								popupMsg = L.LBL_POP_NEWEMAIL[Configuration.langIdx];
						}
						else
						{
							popupTitle = L.TTL_POP_NEWEMAILS[Configuration.langIdx];
							// Example: count 3 gives LBL_POP_NEWEMAILS1 + "3" +
							// LBL_POP_NEWEMAILS2; a count of 0, e.g. unparsed, leaves the number
							// out.
							popupMsg = L.LBL_POP_NEWEMAILS1[Configuration.langIdx] + ((newEmailCount > 0) ? (newEmailCount + "") : "") + L.LBL_POP_NEWEMAILS2[Configuration.langIdx];
						}
						boolean ntfSound = true;
						boolean ntfVibate = true;
						// With a known account its inbox is selected and shown on a cleared stack;
						// otherwise Home is shown.
						if (acc != null)
						{
							MobileEmail.sessionManager.setSelAccByID(acc.id);
							MobileEmail.viewManager.getHomeView().setFocusOnNGAccount(acc.getNGEmailAccount(MobileEmail.viewManager.getHomeView()));
							MobileEmail.viewManager.displayInboxView(false, true, true);
							
							// Waits up to 120 × 500 ms for the account's initial load. If the
							// notified mail is in it, the mail is selected, its body requested,
							// and up to 60 × 500 ms allowed before the Read view opens. An
							// exception costs one extra count.
							if (MobileEmail.configuration.autoConAllowed)
							{
								int loopAdvancedCounter = 0;
								while (loopAdvancedCounter < 120)
								{
									try
									{
										if (! acc.wasInitiallyFullyLoaded())
										{
											Thread.sleep(500);
											loopAdvancedCounter++;
											continue;
										}
										if (email != null && (email = acc.getEmailByID(email.id)) != null)
										{
											acc.setSelEmailByID(email.id, true);
											acc.sendLoadSelEmail(null);
											loopAdvancedCounter = 0;
											while (loopAdvancedCounter < 60)
											{
												if (email.fullyLoaded)
												{
													acc.setSelEmailByID(email.id, true);
													// Once the mail is open the popup no longer repeats
													// sender and subject.
													popupMsg = L.LBL_POP_NEWEMAIL[Configuration.langIdx];
													MobileEmail.viewManager.displayReadView(false, true);
													break;
												}
												else
													Thread.sleep(500);
												loopAdvancedCounter++;
											}
										}
										// Leaves the wait loop after one pass whether or not the
										// mail was found or loaded.
										break;
									}
									catch (Exception ex)
									{
									}
									loopAdvancedCounter++;
								}
							}
							// The account's notification settings apply; without an account both
							// sound and vibration are on.
							ntfSound = acc.isNtfSoundOn();
							ntfVibate = acc.isNtfVibrationOn();
						}
						else 
							MobileEmail.viewManager.displayHomeView(false);
						MobileEmail.viewManager.displayPopup(popupTitle, popupMsg, "", "", L.CMD_OK[Configuration.langIdx], "", null, null);
						MobileEmail.sessionManager.vibrateWithSound(ntfSound, ntfVibate);
					}
					catch (Exception ex)
					{
						Debug.appenderror("PR-NIM_Ex: " + ex.toString());
					}
					// Reached whether or not handling threw, so processedIM reports true once any
					// accepted notice has finished.
					PRManager.markProcessed(PRManager.this, true);
				}
			};
			processIMThread.start();
		}
		else
			Debug.appenddebug("PR-NIM: ingored");
	}
    public boolean wasPushActivated()
    {
	    return this.pushActivated;
    }
	public boolean processedIM()
	{
		return this.processed;
	}
	public void stop()
	{
		try
		{
			this.cmdConnection.close();
		}
		catch (Exception ex)
		{	
			this.cmdConnection = null;
		}
	}
	
	/**
	 * Static helper the handler thread calls to set processed on the given manager; it always
	 * returns true.
	 */
	static boolean markProcessed(PRManager obj, boolean b)
	{
		obj.processed = true;
		return true;
	}
}
