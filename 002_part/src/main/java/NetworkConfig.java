/*
 * Holds network and storage constants and builds the download URLs for a card from the configured
 * host, the card's userId and its filtered title. applySettings copies settings from two parallel
 * vectors of string codes and values into LocaleConfig.
 */
import java.util.Vector;

public class NetworkConfig
{
   public final static int[] defaultIds = { 0 };

   // MCC / MNC pairs
   public static final String[][] operatorPlmns = new String[][] {

            new String[] { "232", "10" },
            new String[] { "234", "20" },
            new String[] { "222", "99" },
            new String[] { "232", "01" },
            new String[] { "272", "05" },
            new String[] { "240", "02" },
            new String[] { "240", "04" },
            new String[] { "238", "06" },

            new String[] { "505", "06" },
            new String[] { "454", "03" },
            new String[] { "454", "04" },

            // the same entries without leading zero
            new String[] { "232", "1" },
            new String[] { "272", "5" },

            new String[] { "240", "2" },
            new String[] { "240", "4" },
            new String[] { "238", "6" },

            new String[] { "505", "6" },
            new String[] { "454", "3" },
            new String[] { "454", "4" },

   };

   // FLASH STORAGE PATHS
   public final static String[] storagePaths = { "c:/system", "Private", "c:/predefgallery/predefphotos" };

   /**
    * Produces host/images/banner/<userId>.125.jpg.
    */
   public static final String bannerUrl(Card card)
   {
      StringBuffer sb = new StringBuffer();

      sb.append( ServerUrls.host( "http://mobile.example/APPSTORE" ) );
      sb.append( "/" );
      sb.append( "images/banner/" );
      sb.append( card.userId );
      sb.append( "." );
      sb.append( 125 );
      sb.append( ".jpg" );

      return sb.toString();
   }

   /**
    * Uses the title as returned by TextUtil.stripNonAlphanumeric. The path has /ch/ between the id
    * and the title, which is the only difference from downloadUrl.
    */
   public static final String jadUrl(Card card)
   {
      StringBuffer sb = new StringBuffer();
      String gameTitle_ = TextUtil.stripNonAlphanumeric( card.title );

      sb.append( ServerUrls.host( "http://mobile.example/APPSTORE" ) );
      sb.append( "/" );
      sb.append( "dwn/" );
      sb.append( card.userId );
      sb.append( "/ch/" );
      sb.append( gameTitle_ );
      sb.append( ".jad" );

      return sb.toString();
   }

   public static final String downloadUrl(Card card)
   {
      StringBuffer sb = new StringBuffer();
      String gameTitle_ = TextUtil.stripNonAlphanumeric( card.title );

      sb.append( ServerUrls.host( "http://mobile.example/APPSTORE" ) );
      sb.append( "/" );
      sb.append( "dwn/" );
      sb.append( card.userId );
      sb.append( "/" );
      sb.append( gameTitle_ );
      sb.append( ".jad" );

      return sb.toString();
   }

   /**
    * The two vectors are read by the same index, so values needs at least as many entries as
    * shortTokens. A code that is not a number makes parseInt throw NumberFormatException.
    */
   public static final void applySettings(Vector shortTokens, Vector values)
   {
      for (int x = 0; x < shortTokens.size(); x++ )
      {
         int iData = Integer.parseInt( (String)shortTokens.elementAt( x ) );
         String sData = (String)values.elementAt( x );

         // Code 1 sets the cached locale and code 2 the fallback locale. Any other code is
         // skipped.
         switch (iData)
         {
            case 1:
            {
               LocaleConfig.cachedLocale = sData;

               break;
            }

            case 2:
            {
               LocaleConfig.fallbackLocale = sData;

               break;
            }
         }
      }
   }
}
