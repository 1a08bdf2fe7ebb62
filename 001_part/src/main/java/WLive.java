import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * Основные точки входа в программу.
 *
 */
public class WLive extends MIDlet implements MessageListener {
    /**
     * Точка входа в MIDlet приложения. Вызывается, когда приложение
     * переводится в активное состояние.
     */
    public void startApp() {
        // Runs on every activation, including a resume after pauseApp, so whatever it starts can
        // be entered more than once.
        MainCanvas.activate(this);
    }

    /**
     * Точка входа в MIDlet приложения. Вызывается, когда приложение
     * принудительно переводится в фоновый режим.
     */
    public void pauseApp() {
        // Pausing only raises this flag; nothing is closed or released here.
        MainCanvas.paused = true;
    }

    /**
     * Точка входа в MIDlet приложения. Вызывается, когда приложение
     * выгружается из памяти.
     * @param unconditional завершить работу MIDlet безоговорочно
     */
   public void destroyApp(boolean unconditional) {
       // This flag is set first, so it is already true while the connection below is being closed.
       MainCanvas.exiting = true;// установить флаг "завершение работы"

       // закрываем соединение для приёма сообщений
       if (MainCanvas.messageConnection != null) {
           try {
               // The listener is detached before close so that no further notifyIncomingMessage
               // calls come in for this connection.
               MainCanvas.messageConnection.setMessageListener(null);
               // An IOException from close is ignored, so shutdown still goes on to clear mainScreen.
               MainCanvas.messageConnection.close();
           } catch (IOException e) {
           }
       }

       // сбрасываем ссылку на основной экран
       MainCanvas.mainScreen = null;
   }

    /**
     * обработчик входящих сообщений.
     * @param connection соединение, через которое пришло сообщение
     */
    public void notifyIncomingMessage(MessageConnection connection) {
        // Every exception, including SecurityException, is swallowed, so a failed receive drops
        // that message without notice.
        try {
            // Only messages on the connection held in MainCanvas.messageConnection are read; a notification from any
            // other connection is left unread.
            if (connection == MainCanvas.messageConnection) {
                MainCanvas.addMessage(connection.receive());
            }
        } catch (SecurityException se) {
            // ничего не поделаешь...
        } catch (Exception e) {
        }
    }

    /**
     * конструктор MIDlet'а.
     */
    public WLive() {
        // проинициализировать переменные
        MainCanvas.display     = null;
        MainCanvas.Code_3     = null;
        MainCanvas.mainScreen     = null;
        MainCanvas.Code_18    = null;
        MainCanvas.Code_24    = null;
        MainCanvas.StackMap_3 = null;
        MainCanvas.Code_6     = null;
        MainCanvas.Code_10    = null;
        MainCanvas.StackMap_4 = null;
        MainCanvas.Code_7     = null;
        MainCanvas.midlet      = null;
        MainCanvas.gc_2       = null;
        MainCanvas.font     = Font.getDefaultFont();
        MainCanvas.read_5     = 0;
        MainCanvas.StackMap_6 = 0;
        MainCanvas.selectedRow    = 0;
        MainCanvas.size_5     = 0;
        MainCanvas.Code_13    = 0;
        // start, gc_4 and sleep_2 begin at -1, unlike the other ints, which begin at 0.
        MainCanvas.start      = -1;
        MainCanvas.StackMap_9 = 0L;
        MainCanvas.Code_21    = 0L;
        MainCanvas.run_6      = false;
        MainCanvas.gc_5       = false;
        MainCanvas.exiting = false;
        MainCanvas.paused     = false;
        MainCanvas.gc_4       = -1;
        // These array lengths (8, 7 and 16) fix how many entries each can hold.
        MainCanvas.open_4     = new int[8];
        MainCanvas.read_3     = new int[8];
        MainCanvas.size_3     = new int[8];
        MainCanvas.Code_14    = new int[7][];
        MainCanvas.Code_16    = new String[7][];
        MainCanvas.params    = new Setting[8];
        MainCanvas.Code_25    = new Setting[8][];
        MainCanvas.gc_8       = new Setting[8];
        MainCanvas.messages = new Setting[16];
        // The option lists start as empty arrays, not null.
        MainCanvas.Code_20    = new Option[0];
        MainCanvas.StackMap_8 = new Option[0];
        MainCanvas.close_4    = 5000;
        MainCanvas.sleep_2    = -1;
        // Called last, after every field above has been set.
        MainCanvas.initParams();
    }
}
