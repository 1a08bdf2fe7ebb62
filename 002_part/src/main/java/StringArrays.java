/**
 * Four static string arrays shared across the program, each null until assigned.
 */
public class StringArrays
{
  public static String[] nameList = null;

  public static String[] idList = null;

  public static String[] sizeList = null;

  public static String[] urlList = null;
}
