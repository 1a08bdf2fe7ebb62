/*
 * Entry point under the MIDP lifecycle, publishing the application's services in static fields
 * that other classes read. startApp either clears the pause flag or runs the full start-up. The
 * order of start-up matters: the intro view is shown before the configuration is read, and the
 * configuration is read before the session, PRManager and network setup that use its values. For
 * client type "H3G" a background thread fetches the header of the auth URL, and the NetHandler is
 * not connected here. The timing fields are zeroed at every start.
 */
package at.meldalin.mobileemail;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.mobileemail.net.HTTPNetworkUtils;
import at.meldalin.mobileemail.net.NetworkListener;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMViewManager;
import at.meldalin.mobileemail.service.PRManager;
import at.meldalin.mobileemail.service.SessionManager;
import at.meldalin.netio.client.NetHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MobileEmail is the main MIDlet of the application. On start-up the configuration,
 * the GUIManager and the MMViewManager are created, the configuration is read, the
 * SessionManager and PRManager are started and the NetHandler is connected to the
 * server URL given by the configuration.
 *
 * @see at.meldalin.mobileemail.service.Configuration
 * @see at.meldalin.mobileemail.service.MMViewManager
 */
public class MobileEmail extends MIDlet{


    public static MobileEmail mobileEmail;
    public static GUIManager guiManager;
    public static MMViewManager  viewManager;
    public static Configuration   configuration;
    public static SessionManager  sessionManager;
    public static PRManager prManager;
    public static NetHandler      netHandler;

    private Timer timer;

    public static boolean statsPrinted = false;

    // used for time-measurements:

    public static long measuredAccID;
    public static long stTimeMID = 0;
    public static long fiTimeMID = 0;
    public static long stTimeNET = 0;
    public static long fiTimeNET = 0;
    public static long stTimeINIT = 0;
    public static long stTimeINITNET = 0;
    public static long fiTimeINITNET = 0;
    public static long fiTimeINIT = 0;
    public static long stTimeLAE = 0;
    public static long fiTimeLAE = 0;
    public static long stTimeRE = 0;
    public static Vector stTimeRENET;
    public static Vector fiTimeRENET;
    public static long fiTimeRE = 0;


    /**
     * MIDP calls startApp both at launch and after a pause. The pause flag set by pauseApp tells
     * the two apart, so a resume does not rebuild the services.
     */
    public void startApp(){

        if(configuration != null && configuration.pause){

            resumeMIDlet();
        }
        else{

            startMIDlet();
        }
        
        
    }
    

    /**
     * Expects startMIDlet to have run, since configuration is dereferenced.
     */
    public void pauseApp(){

        configuration.pause = true;
    }


    /**
     * Stops the GUI and PRManager and drops the static references before notifyDestroyed. It
     * expects startMIDlet to have run, because guiManager and prManager are dereferenced.
     */
    public void destroyApp(boolean uc){

        guiManager.stop();
        guiManager = null;
        netHandler = null;
        sessionManager = null;
        prManager.stop();
        prManager = null;
        notifyDestroyed();
    }
    
    public void startMIDlet(){

        resetStatistics();

        // Published statically so other classes can reach the running MIDlet.
        mobileEmail = this;

        configuration = new Configuration();
        guiManager = new GUIManager(Display.getDisplay(this));
        guiManager.lowmemory = Configuration.lowMemory;
        viewManager = new MMViewManager(guiManager);
        // The intro view is shown before the configuration is read, so the screen shows something
        // while start-up continues.
        viewManager.displayIntroView();

        configuration.readConfiguration();

        sessionManager = new SessionManager();
        prManager = new PRManager();
        prManager.start();

        // A push-triggered start is only logged here; the autoConAllowed flag changes the message
        // and nothing else.
        if( prManager.wasPushActivated() ) {

            if( configuration.autoConAllowed ) {

                Debug.appenddebug("MIDlet started by push, NetCon is allowed!");
            } else {

                Debug.appenddebug("MIDlet started by push, NetCon is NOT allowed!");
            }
        }

        if (configuration.clienttype.equals("H3G")) {
             Thread authThread2 = new Thread() {
                 public void run() {
                     // A URL without a query gets "?c-src=" plus the client source appended, while
                     // one that already has "?k=v" gets "&c-src=" instead. The result is stored
                     // back into configuration.authURL.
                     if (configuration.authURL.indexOf("?") < 0)
                         configuration.authURL += "?";
                     else
                         configuration.authURL += "&";
                     configuration.authURL += "c-src=" + configuration.clientsource;
                     HTTPNetworkUtils.getHeader(configuration.authURL);

                 }
             };
             authThread2.start();
        }
        else
            connectNetHandler();

        // Runs right after the network setup is started, without waiting for it: it loads the
        // accounts, refreshes the home view and prepares the cached views.
        viewManager.initInboxView();
        sessionManager.loadAccs(true);
        viewManager.getHomeView().refreshView(null,true);
        viewManager.initCachedViews();

        // resetStatistics set fiTimeRE to 0 at the start of this method, so statistics are printed
        // only if something set it during start-up.
        if(fiTimeRE != 0){

            printStatistics();
        }
        
    }


    /**
     * Schedules the init view to appear after 3 seconds, or after 10 seconds while the session
     * manager is not yet initialized. cancelDisplayTimer stops it if it is called before the delay
     * ends.
     */
    public void connectNetHandler(){

        int delay = 3000;
        if(!sessionManager.initialized){

            delay = 10000;
        }

        timer = new Timer();
        timer.schedule(new TimerTask(){
           
            public void run() {

                viewManager.displayInitView(true);
            }
        }, delay);

        NetworkListener networkListener = new NetworkListener();
        
        // The same NetworkListener instance is passed for both listener parameters.
        netHandler = new NetHandler(configuration.serverURL, configuration.uAgent, configuration.versionMaj, configuration.versionMin, configuration.clienttype, Configuration.lang, networkListener, networkListener);
    }


    /**
     * Exceptions from cancel are ignored, and the timer is nulled in finally, so repeated calls do
     * nothing.
     */
    public final void cancelDisplayTimer(){

        if(timer != null){

            try{

                timer.cancel();
            }
            catch(Exception ex){ // ignored

            }
            finally{

                timer = null;
            }
        }
    }


    /**
     * Clears only the pause flag; no services are restarted on resume.
     */
    public void resumeMIDlet(){

        configuration.pause = false;
    }


    public void exitMIDlet(){

        destroyApp(true);
    }


    /**
     * Zeroes every timing field and replaces both RENET vectors with new empty ones.
     */
    public static final void resetStatistics(){

        statsPrinted = false;
        stTimeMID = 0;
        fiTimeMID = 0;
        stTimeNET = 0;
        fiTimeNET = 0;
        stTimeINIT = 0;
        stTimeINITNET = 0;
        fiTimeINITNET = 0;
        fiTimeINIT = 0;
        stTimeLAE = 0;
        fiTimeLAE = 0;
        stTimeRE = 0;
        stTimeRENET = new Vector();
        fiTimeRENET = new Vector();
        fiTimeRE = 0;
    }


    public static final void printStatistics(){
    }
}
