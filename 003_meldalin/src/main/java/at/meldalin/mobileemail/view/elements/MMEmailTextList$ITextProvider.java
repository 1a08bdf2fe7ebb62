package at.meldalin.mobileemail.view.elements;

/**
 * getText is used when non-empty; otherwise getTextPreview supplies the shown body.
 */
public interface MMEmailTextList$ITextProvider
{
    String getText();
    String getTextPreview();
    String getFToday();
    boolean isLoading();
    boolean isFullyLoaded();
}
