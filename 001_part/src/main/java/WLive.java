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
        d.Code(this);
    }

    /**
     * Точка входа в MIDlet приложения. Вызывается, когда приложение
     * принудительно переводится в фоновый режим.
     */
    public void pauseApp() {
        // Pausing only raises this flag; nothing is closed or released here.
        d.Code_4 = true;
    }

    /**
     * Точка входа в MIDlet приложения. Вызывается, когда приложение
     * выгружается из памяти.
     * @param unconditional завершить работу MIDlet безоговорочно
     */
   public void destroyApp(boolean unconditional) {
       // This flag is set first, so it is already true while the connection below is being closed.
       d.StackMap_2 = true;// установить флаг "завершение работы"

       // закрываем соединение для приёма сообщений
       if (d.Code_26 != null) {
           try {
               // The listener is detached before close so that no further notifyIncomingMessage
               // calls come in for this connection.
               d.Code_26.setMessageListener(null);
               // An IOException from close is ignored, so shutdown still goes on to clear Code_5.
               d.Code_26.close();
           } catch (IOException e) {
           }
       }

       // сбрасываем ссылку на основной экран
       d.Code_5 = null;
   }

    /**
     * обработчик входящих сообщений.
     * @param connection соединение, через которое пришло сообщение
     */
    public void notifyIncomingMessage(MessageConnection connection) {
        // Every exception, including SecurityException, is swallowed, so a failed receive drops
        // that message without notice.
        try {
            // Only messages on the connection held in d.Code_26 are read; a notification from any
            // other connection is left unread.
            if (connection == d.Code_26) {
                d.Code(connection.receive());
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
        d.Code_2     = null;
        d.Code_3     = null;
        d.Code_5     = null;
        d.Code_18    = null;
        d.Code_24    = null;
        d.StackMap_3 = null;
        d.Code_6     = null;
        d.Code_10    = null;
        d.StackMap_4 = null;
        d.Code_7     = null;
        d.run_3      = null;
        d.gc_2       = null;
        d.Code_9     = Font.getDefaultFont();
        d.read_5     = 0;
        d.StackMap_6 = 0;
        d.paint_4    = 0;
        d.size_5     = 0;
        d.Code_13    = 0;
        // start, gc_4 and sleep_2 begin at -1, unlike the other ints, which begin at 0.
        d.start      = -1;
        d.StackMap_9 = 0L;
        d.Code_21    = 0L;
        d.run_6      = false;
        d.gc_5       = false;
        d.StackMap_2 = false;
        d.Code_4     = false;
        d.gc_4       = -1;
        // These array lengths (8, 7 and 16) fix how many entries each can hold.
        d.open_4     = new int[8];
        d.read_3     = new int[8];
        d.size_3     = new int[8];
        d.Code_14    = new int[7][];
        d.Code_16    = new String[7][];
        d.Code_15    = new Setting[8];
        d.Code_25    = new Setting[8][];
        d.gc_8       = new Setting[8];
        d.StackMap_7 = new Setting[16];
        // The option lists start as empty arrays, not null.
        d.Code_20    = new Option[0];
        d.StackMap_8 = new Option[0];
        d.close_4    = 5000;
        d.sleep_2    = -1;
        // Called last, after every field above has been set.
        d.Code_21();
    }
}
