/*
 * Turns one XML response, given as a byte array, into application state chosen by a numeric task
 * type. The static parse method builds a parser. Its constructor first runs initLists, which
 * creates only the vectors that task needs and resets any status value the task will write. parse
 * then calls parseResponse once, which decodes the bytes as UTF-8, builds an element tree with
 * XmlReader and walks a fixed child path for the task. Each item's text is collected into parallel
 * vectors, then converted into Sprite, Card or Product objects or into static arrays on other
 * classes. A task type outside 0 to 13 matches no case in either switch, so no element is read and
 * no state changes.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

import com.synapsy.odpj2me.util.UpdateInfo;
import com.synapsy.odpj2me.xml.XmlElement;
import com.synapsy.odpj2me.xml.XmlReader;

/**
 * Each instance serves a single call of parse, and every vector belongs to that instance, so items
 * from an earlier response never reach a new parse. The static collections it appends to, such as
 * Sprite.list and Card.registry, keep growing across calls.
 */
class ResponseParser 
{
  
  /**
   * Raw response bytes, read once in parseResponse through a ByteArrayInputStream.
   */
  private byte[] data = null;
   
  /**
   * Selects both which vectors initLists creates and which branch parseResponse runs; it is fixed
   * at construction, so the two switches always see the same value.
   */
  private int taskType = 0;
  
  /**
   * Passed as the first Card argument by the content tasks 2, 3, 7 and 9; the other tasks ignore
   * it.
   */
  private int parentId = 0;
  
  /**
   * Used only by task 1, where it becomes the third Sprite argument; tasks 0 and 6 pass 0 there
   * instead.
   */
  private int subType = 0;
  
  /**
   * Contains category ids
   */
  private Vector categoryIds = null;
  
  /**
   * Contains category titles
   */
  private Vector categoryTitles = null;
  
  /**
   * Contains count of contents within a category 
   */
  private Vector categoryCounts = null;
  
  /**
   * Cotains count of free contents within a category
   */
  private Vector categoryFree = null;
  
  
  /**
   * Contains content ids
   */
  private Vector contentIds = null;
  
  /**
   * Contains content titles
   */
  private Vector contentTitles = null;
  
  /**
   * Contains content prices
   */
  private Vector contentPrices = null;
    
  /**
   * Contains content descriptions
   */
  private Vector contentDescriptions = null;
  
  /**
   * Contains the vote count per content
   */
  private Vector contentVoteCounts = null;
  
  /**
   * Contains sum of votes by users
   */
  private Vector contentVoteSums = null;
    
  /**
   * Contains the selected vote value of a single user
   */
  private Vector contentUserVotes = null;
  
  /**
   * Contains count of visuals belonging to this item
   */
  private Vector contentScreenCounts = null;
  
  /**
   * Contains count of reviews provided for an item 
   */
  private Vector contentReviewCounts = null;

  /**
  * Contains the producer per item
  */
  private Vector contentProducers = null;

  /**
   * Contains the contentCurrency per item
   */
  private Vector contentCurrencies = null;
  
  /**
   * Contains the vote default per item
   */
  private Vector contentVoteDefaults = null;
  
  /**
   * Filled only by task 9, from each content's midletname child, and passed as the second-to-last
   * Card argument; the other content tasks pass null there.
   */
  private Vector midletNames = null;
  
  /**
   * Filled only by task 9, from each content's midletvendor child, and passed as the last Card
   * argument.
   */
  private Vector midletVendors = null;
  
  
  /**
   * Contains data package ids
   */
  private Vector dataPackageIds = null;
  
  /**
   * Like the other dataPackage vectors, filled only by task 4 and read by the same index as
   * dataPackageIds.
   */
  private Vector dataPackageTitles = null;
  
  private Vector dataPackageDescriptions = null;
  
  private Vector dataPackagePrices = null;
  
  /**
   * contains the currency per dp
   */
  private Vector dataPackageCurrencies = null;
  
  /**
   * Contains text-ids
   */
  private Vector textIds = null;
  
  /**
   * contains text-values
   */
  private Vector textValues = null;
  
  /**
   * Embedded applications :
   * title
   * icon
   * name
   * vendor
   */
  private Vector embedTitles = null;
  
  /**
   * Filled only by task 10 and copied into StringArrays.idList; embedNames goes to sizeList and
   * embedVendors to urlList.
   */
  private Vector embedIcons = null;
  
  private Vector embedNames = null;
  
  private Vector embedVendors = null;  
  
  /**
   * Shortcut stuff 
   */
  private Vector shortcutTitles = null;
  
  /**
   * Filled only by task 11, one entry per shortcut element, then copied into
   * ShortcutSync.shortcutUrls.
   */
  private Vector shortcutUrls = null;
    
  private Vector shortcutIcons = null;
  
  /**
   * Private, so instances come only from parse; the fields must be assigned before initLists runs
   * because it switches on taskType.
   */
  private ResponseParser(byte[] data, int taskType, int parentId, int subType) {
    this.data = data;
    this.taskType = taskType;
    this.parentId = parentId;
    this.subType = subType;
    
    // Vectors for other task types stay null, so each branch of parseResponse may touch only the
    // vectors initLists creates for the same type.
    this.initLists();
  }
  
  /**
   * Each call builds a fresh parser and runs it once. IOException and XmlPullParserException from
   * reading the bytes propagate to the caller, and so does the NumberFormatException that
   * Integer.parseInt throws on a non-numeric field.
   */
  public static void parse(int taskType, byte[] xmlDataBytes, int parentId, int subType) 
  throws IOException, XmlPullParserException {
        ResponseParser parser = new ResponseParser(xmlDataBytes, taskType, parentId, subType);
        parser.parseResponse();
  }
  
  /**
   * Each list case first stores every item's text in the vectors and converts it in a second loop.
   * If a conversion throws partway through, the objects already added to Sprite.list or
   * Card.registry stay there.
   */
  public final void parseResponse() throws IOException, XmlPullParserException {
    KXmlParser xpp = new KXmlParser();
    ByteArrayInputStream inputStream = new ByteArrayInputStream(this.data);
    xpp.setInput(inputStream, "UTF-8");
    XmlReader reader = new XmlReader();
    
    // Each case reads only the vectors that the matching case in initLists created, so a new task
    // type needs an entry in both switches before it can add elements.
    switch (this.taskType) {
  
    //  - PARSE MAIN CATEGORIES
    case 0:
      Apps.logInfo("starting task MainCategories ..");
      // Builds the element tree from the pull parser; each case then navigates it by element name
      // with getChild and getChildren.
      XmlElement rootEle = reader.parse(xpp, true);
      
      // Expected path under the root is categories, then response, then one category element per
      // item, each with id, title, count and free children.
      XmlElement[] categoryEles = rootEle.getChild("categories").getChild("response").getChildren("category");
      
      //run through all categories
      for (int i=0;i<categoryEles.length;i++) {
        Apps.logInfo("parsing one MainCategory");
        XmlElement eId = categoryEles[i].getChild("id");
        XmlElement eTitle = categoryEles[i].getChild("title");
        XmlElement eCount = categoryEles[i].getChild("count");
        XmlElement eFree = categoryEles[i].getChild("free");
          
        // The four vectors grow together, so index i in each refers to the same category element.
        this.categoryIds.addElement(eId.getText());
        this.categoryTitles.addElement(eTitle.getText());
        this.categoryCounts.addElement(eCount.getText());
        this.categoryFree.addElement(eFree.getText());
      }
      
      // Appends to the shared Sprite.list without clearing it. For example, if the list already
      // holds 3 sprites and the response has categories with ids "5" and "7", two sprites are
      // added and the log below reports 5.
      for (int a=0;a<this.categoryIds.size();a++) {
        // The first argument marks the source: 0 here for main categories, 1 in task 1 and 2 in
        // task 6. Id, count and free are converted from their text with Integer.parseInt.
        Sprite.list.addElement(new Sprite(0,Integer.parseInt((String)this.categoryIds.elementAt(a)),0,
                Integer.parseInt((String)this.categoryCounts.elementAt(a)),
                Integer.parseInt((String)this.categoryFree.elementAt(a)),
                (String)this.categoryTitles.elementAt(a),
                ImageCache.getImage(14)));
      }
      // The reported size counts every sprite in the shared list, not only those from this
      // response.
      Apps.logInfo("MainCategories parsing finished! allCategories are now ["+Sprite.list.size()+"]");
    break;
      
    //PARSE CATEGORIES    
    case 1:
      Apps.logInfo("starting task Categories ..");
      rootEle = reader.parse(xpp, true);
      
      // Same path and item layout as task 0; only the Sprite construction differs.
      categoryEles = rootEle.getChild("categories").getChild("response").getChildren("category");
      
      //run through all categories
      for (int j=0;j<categoryEles.length;j++) {
        Apps.logInfo("parsing one Category");
        XmlElement eId = categoryEles[j].getChild("id");
        XmlElement eTitle = categoryEles[j].getChild("title");
        XmlElement eCount = categoryEles[j].getChild("count");
        XmlElement eFree = categoryEles[j].getChild("free");
        
        this.categoryIds.addElement(eId.getText());
        this.categoryTitles.addElement(eTitle.getText());
        this.categoryCounts.addElement(eCount.getText());
        this.categoryFree.addElement(eFree.getText());
      }
      
      for (int a=0;a<this.categoryIds.size();a++) {
          // Type 1, and the subType given to parse fills the third argument that tasks 0 and 6 set
          // to 0.
          Sprite.list.addElement(new Sprite(1,Integer.parseInt((String)this.categoryIds.elementAt(a)),
                  subType,
                  Integer.parseInt((String)this.categoryCounts.elementAt(a)),
                  Integer.parseInt((String)this.categoryFree.elementAt(a)),
                  (String)this.categoryTitles.elementAt(a),
                  ImageCache.getImage(14)));
      }
      Apps.logInfo("Categories parsing finished! allCategories are now ["+Sprite.list.size()+"]");
    break;
    
    // PARSE CATEGORY CONTENTS    
    case 2:
      Apps.logInfo("starting task category contents ..");
      rootEle = reader.parse(xpp, true);
      
      // Content items sit under categoryContents, then response, one content element each with the
      // eleven fields read below.
      XmlElement envelopeRootEle = rootEle.getChild("categoryContents");
      categoryEles = envelopeRootEle.getChild("response").getChildren("content");
      
      for (int k=0;k<categoryEles.length;k++) {

        Apps.logInfo("parsing one category content");
        XmlElement eId = categoryEles[k].getChild("id");
        XmlElement eTitle = categoryEles[k].getChild("title");
        XmlElement eDescription = categoryEles[k].getChild("description");
        XmlElement ePrice = categoryEles[k].getChild("price");
        XmlElement eCurrency = categoryEles[k].getChild("currency");
        XmlElement eVotecount = categoryEles[k].getChild("votecount");
        XmlElement eVotesum = categoryEles[k].getChild("votesum");
        XmlElement eUservote = categoryEles[k].getChild("uservote");
        XmlElement eProducer = categoryEles[k].getChild("producer");
        XmlElement eVisualCount = categoryEles[k].getChild("screenscount");
        XmlElement eReviewCount = categoryEles[k].getChild("reviewscount");       
        
        //collect the fields of each content
        this.contentIds.addElement(eId.getText());
        this.contentTitles.addElement(eTitle.getText());
        this.contentDescriptions.addElement(eDescription.getText());
        this.contentPrices.addElement(ePrice.getText());
        this.contentCurrencies.addElement(eCurrency.getText());
        this.contentVoteCounts.addElement(eVotecount.getText());
        this.contentVoteSums.addElement(eVotesum.getText());
        this.contentUserVotes.addElement(eUservote.getText());
        this.contentProducers.addElement(eProducer.getText());
        // The response carries no vote default; the constant "0" keeps this vector the same length
        // as the others and parses to 0 for Card.
        this.contentVoteDefaults.addElement("0");
        this.contentScreenCounts.addElement(eVisualCount.getText());

        this.contentReviewCounts.addElement(eReviewCount.getText());
      }
      
      //store the parsed contents in the registry 
      for (int b=0;b<this.contentIds.size();b++) {
        // Reads Screen.selectedSubcategory.id at parse time, so it must be set before this task runs; tasks
        // 3 and 9 pass 0 here and task 7 uses Screen.selectedSearchCategory.id.
        Card.registry.addElement(new Card(this.parentId, Screen.selectedSubcategory.id,
                Integer.parseInt((String) this.contentIds.elementAt(b)), 
                (String)this.contentTitles.elementAt(b), 
                Integer.parseInt((String)this.contentPrices.elementAt(b)),
                (String)this.contentDescriptions.elementAt(b),
                Integer.parseInt((String)this.contentVoteCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteSums.elementAt(b)),
                Integer.parseInt((String)this.contentUserVotes.elementAt(b)),
                (String)this.contentProducers.elementAt(b),
                Integer.parseInt((String) this.contentReviewCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteDefaults.elementAt(b)),
                Integer.parseInt((String) this.contentScreenCounts.elementAt(b)),
                (String)this.contentCurrencies.elementAt(b),
                null,
                null
                ));
      }
      Apps.logInfo("category contents parsing finished! allContents are now ["+Card.registry.size()+"]");
    break;
    
    //HANDLE SPECIAL CONTENTS
    case 3:
      Apps.logInfo("starting task SpecialContents ..");
      rootEle = reader.parse(xpp, true);
      
      XmlElement eWhatsHot = rootEle.getChild("whatsHot");
      
      // The total comes from the whatsHot count element, independent of how many content elements
      // this response carries. For example, count 20 with 5 content elements stores 20 and adds 5
      // cards.
      Sprite.whatsHotCount = Integer.parseInt(eWhatsHot.getChild("count").getText());
      
      // The content elements follow the same eleven-field layout as task 2.
      categoryEles = eWhatsHot.getChild("response").getChildren("content");
      
      for (int k=0;k<categoryEles.length;k++) {

        Apps.logInfo("parsing one special content");
        XmlElement eId = categoryEles[k].getChild("id");
        XmlElement eTitle = categoryEles[k].getChild("title");
        XmlElement eDescription = categoryEles[k].getChild("description");
        XmlElement ePrice = categoryEles[k].getChild("price");
        XmlElement eCurrency = categoryEles[k].getChild("currency");
        XmlElement eVotecount = categoryEles[k].getChild("votecount");
        XmlElement eVotesum = categoryEles[k].getChild("votesum");
        XmlElement eUservote = categoryEles[k].getChild("uservote");
        XmlElement eProducer = categoryEles[k].getChild("producer");
        XmlElement eVisualCount = categoryEles[k].getChild("screenscount");
        XmlElement eReviewCount = categoryEles[k].getChild("reviewscount");       
        
        //collect the fields of each content
        this.contentIds.addElement(eId.getText());
        this.contentTitles.addElement(eTitle.getText());
        this.contentDescriptions.addElement(eDescription.getText());
        this.contentPrices.addElement(ePrice.getText());
        this.contentCurrencies.addElement(eCurrency.getText());
        this.contentVoteCounts.addElement(eVotecount.getText());
        this.contentVoteSums.addElement(eVotesum.getText());
        this.contentUserVotes.addElement(eUservote.getText());
        this.contentProducers.addElement(eProducer.getText());
        this.contentVoteDefaults.addElement("0");
        this.contentScreenCounts.addElement(eVisualCount.getText());
        this.contentReviewCounts.addElement(eReviewCount.getText());
      }
      
      for (int b=0;b<this.contentIds.size();b++) {
        // The second Card argument is 0 here, whereas tasks 2 and 7 read a selected category id
        // from Screen.
        Card.registry.addElement(new Card(this.parentId, 0,
                Integer.parseInt((String) this.contentIds.elementAt(b)), 
                (String)this.contentTitles.elementAt(b), 
                Integer.parseInt((String)this.contentPrices.elementAt(b)),
                (String)this.contentDescriptions.elementAt(b),
                Integer.parseInt((String)this.contentVoteCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteSums.elementAt(b)),
                Integer.parseInt((String)this.contentUserVotes.elementAt(b)),
                (String)this.contentProducers.elementAt(b),
                Integer.parseInt((String) this.contentReviewCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteDefaults.elementAt(b)),
                Integer.parseInt((String) this.contentScreenCounts.elementAt(b)),
                (String)this.contentCurrencies.elementAt(b),
                null,
                null
                ));
      }
      Apps.logInfo("SpecialContents parsing finished! allContents are now ["+Card.registry.size()+"]");
    break;
    
    //PARSE DATAPACKAGES
    case 4:
      Apps.logInfo("starting task DataPackages ..");
      rootEle = reader.parse(xpp, true);
      
      // Path is dataPackages, then response, then datapackage; each item has id, title,
      // description, price and currency.
      categoryEles = rootEle.getChild("dataPackages").getChild("response").getChildren("datapackage");
      
      for (int l=0;l<categoryEles.length;l++) {
        Apps.logInfo("parsing one DataPackage");
        XmlElement eId = categoryEles[l].getChild("id");
        XmlElement eTitle = categoryEles[l].getChild("title");
        XmlElement eDescription = categoryEles[l].getChild("description");
        XmlElement ePrice = categoryEles[l].getChild("price");
        XmlElement eCurrency = categoryEles[l].getChild("currency");
        
        this.dataPackageIds.addElement(eId.getText());
        this.dataPackageTitles.addElement(eTitle.getText());
        this.dataPackageDescriptions.addElement(eDescription.getText());
        this.dataPackagePrices.addElement(ePrice.getText());
        this.dataPackageCurrencies.addElement(eCurrency.getText());
        
      }
      
      // Replaces Product.EMPTY with a new array sized to the package count instead of appending,
      // so packages from an earlier response are dropped; an empty response leaves a zero-length
      // array.
      Product.EMPTY = new Product[this.dataPackageIds.size()];
      for (int a=0;a<this.dataPackageIds.size();a++) {
        // Id and price go through Integer.parseInt; if one fails, the array keeps the products
        // built so far and null in the remaining slots.
        Product.EMPTY[a] = new Product(
            Integer.parseInt((String)this.dataPackageIds.elementAt(a)),
            (String) this.dataPackageTitles.elementAt(a),
            (String) this.dataPackageDescriptions.elementAt(a),
            Integer.parseInt((String)this.dataPackagePrices.elementAt(a)),
            (String)this.dataPackageCurrencies.elementAt(a));
      }
      // The reported length equals the number of datapackage elements in this response, because
      // the array was just replaced.
      Apps.logInfo("DataPackages parsing finished! ["+Product.EMPTY.length+"] DP parsed");
    break;     
      
    // PARSE TEXTS
    case 5:
      Apps.logInfo("starting task texts ..");
      rootEle = reader.parse(xpp, true);
      
      // The outer and inner elements are both named text: the root's text child holds response,
      // whose text children each carry an id and a nested text value.
      categoryEles = rootEle.getChild("text").getChild("response").getChildren("text");
                  
      //run through all texts
      for (int jj=0;jj<categoryEles.length;jj++) {
        Apps.logInfo("parsing one Text");
        XmlElement eId = categoryEles[jj].getChild("id");
        XmlElement eText = categoryEles[jj].getChild("text");
                  
        this.textIds.addElement(eId.getText());
        this.textValues.addElement(eText.getText());
      }
            
      // Both vectors are passed together, and entry i of textIds belongs with entry i of
      // textValues; this task converts nothing to numbers.
      NetworkConfig.applySettings(this.textIds, textValues);

      Apps.logInfo("Texts parsing finished!");        
    break;
    
    // PARSE SEARCH CATEGORIES
    case 6:
      Apps.logInfo("starting task search-categories ..");
      rootEle = reader.parse(xpp, true);
      
      categoryEles = rootEle.getChild("searchCategories").getChild("response").getChildren("category");
      
      //run through all categories
      for (int i=0;i<categoryEles.length;i++) {
        Apps.logInfo("parsing one search category");
        XmlElement eId = categoryEles[i].getChild("id");
        XmlElement eTitle = categoryEles[i].getChild("title");
        XmlElement eCount = categoryEles[i].getChild("count");
        XmlElement eFree = categoryEles[i].getChild("free");
          
        this.categoryIds.addElement(eId.getText());
        this.categoryTitles.addElement(eTitle.getText());
        this.categoryCounts.addElement(eCount.getText());
        this.categoryFree.addElement(eFree.getText());
      }
      
      for (int a=0;a<this.categoryIds.size();a++) {
        // Search categories use the same element layout as task 0, found under searchCategories,
        // and become Sprites of type 2.
        Sprite.list.addElement(new Sprite(2,Integer.parseInt((String)this.categoryIds.elementAt(a)),0,
                Integer.parseInt((String)this.categoryCounts.elementAt(a)),
                Integer.parseInt((String)this.categoryFree.elementAt(a)),
                (String)this.categoryTitles.elementAt(a),
                ImageCache.getImage(14)));
      }
      Apps.logInfo("Search-Categories parsing finished! allCategories are now ["+Sprite.list.size()+"]");
    break;
    
    //PARSE SEARCH CATEGORY CONTENTS    
    case 7:
      Apps.logInfo("starting task search category contents ..");
      rootEle = reader.parse(xpp, true);
      
      // Search results sit under search, then response, as content elements with the task 2 field
      // layout.
      envelopeRootEle = rootEle.getChild("search");
      categoryEles = envelopeRootEle.getChild("response").getChildren("content");
      
      for (int k=0;k<categoryEles.length;k++) {

        Apps.logInfo("parsing one search category content");
        XmlElement eId = categoryEles[k].getChild("id");
        XmlElement eTitle = categoryEles[k].getChild("title");
        XmlElement eDescription = categoryEles[k].getChild("description");
        XmlElement ePrice = categoryEles[k].getChild("price");
        XmlElement eCurrency = categoryEles[k].getChild("currency");
        XmlElement eVotecount = categoryEles[k].getChild("votecount");
        XmlElement eVotesum = categoryEles[k].getChild("votesum");
        XmlElement eUservote = categoryEles[k].getChild("uservote");
        XmlElement eProducer = categoryEles[k].getChild("producer");
        XmlElement eVisualCount = categoryEles[k].getChild("screenscount");
        XmlElement eReviewCount = categoryEles[k].getChild("reviewscount");       
        
        //collect the fields of each content
        this.contentIds.addElement(eId.getText());
        this.contentTitles.addElement(eTitle.getText());
        this.contentDescriptions.addElement(eDescription.getText());
        this.contentPrices.addElement(ePrice.getText());
        this.contentCurrencies.addElement(eCurrency.getText());
        this.contentVoteCounts.addElement(eVotecount.getText());
        this.contentVoteSums.addElement(eVotesum.getText());
        this.contentUserVotes.addElement(eUservote.getText());
        this.contentProducers.addElement(eProducer.getText());
        this.contentVoteDefaults.addElement("0");
        this.contentScreenCounts.addElement(eVisualCount.getText());
        this.contentReviewCounts.addElement(eReviewCount.getText());
      }
      
      for (int b=0;b<this.contentIds.size();b++) {
        // Uses Screen.selectedSearchCategory, not Screen.selectedSubcategory as task 2 does; it must be set before
        // this task runs.
        Card.registry.addElement(new Card(this.parentId, Screen.selectedSearchCategory.id,
                Integer.parseInt((String) this.contentIds.elementAt(b)), 
                (String)this.contentTitles.elementAt(b), 
                Integer.parseInt((String)this.contentPrices.elementAt(b)),
                (String)this.contentDescriptions.elementAt(b),
                Integer.parseInt((String)this.contentVoteCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteSums.elementAt(b)),
                Integer.parseInt((String)this.contentUserVotes.elementAt(b)),
                (String)this.contentProducers.elementAt(b),
                Integer.parseInt((String) this.contentReviewCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteDefaults.elementAt(b)),
                Integer.parseInt((String) this.contentScreenCounts.elementAt(b)),
                (String)this.contentCurrencies.elementAt(b),
                null,
                null
                ));
      }
      Apps.logInfo("search category contents parsing finished! allContents are now ["+Card.registry.size()+"]");
    break;  

    //PARSE CONFIRMATION OF VOTE ADD 
    case 8:
      Apps.logInfo("starting task search add vote response ..");
      rootEle = reader.parse(xpp, true);
      
      XmlElement categoryEle = rootEle.getChild("addVote");
      // The comparison is exact and case-sensitive, so "success" sets the flag while "SUCCESS" or
      // "error" leave it unchanged.
      if (categoryEle.getChild("status").getText().equals("success")) {
        // initLists cleared Card.isReady in the constructor, so a status other than success, or a
        // parse exception before this line, leaves it false.
        Card.isReady = true;
      }  
    
    break;
    
  //PARSE PREINSTALLED
    case 9:
      rootEle = reader.parse(xpp, true);
      
      categoryEles = rootEle.getChild("preinstalled").getChild("response").getChildren("content");
      
      for (int k=0;k<categoryEles.length;k++) {

        XmlElement eId = categoryEles[k].getChild("id");
        XmlElement eTitle = categoryEles[k].getChild("title");
        XmlElement eDescription = categoryEles[k].getChild("description");
        XmlElement ePrice = categoryEles[k].getChild("price");
        XmlElement eCurrency = categoryEles[k].getChild("currency");
        XmlElement eVotecount = categoryEles[k].getChild("votecount");
        XmlElement eVotesum = categoryEles[k].getChild("votesum");
        XmlElement eUservote = categoryEles[k].getChild("uservote");
        XmlElement eProducer = categoryEles[k].getChild("producer");
        XmlElement eVisualCount = categoryEles[k].getChild("screenscount");
        XmlElement eReviewCount = categoryEles[k].getChild("reviewscount");       
        // Preinstalled items carry two extra children, midletname and midletvendor, beyond the
        // task 2 layout.
        XmlElement eMidlet = categoryEles[k].getChild("midletname");
        XmlElement eMidletUrl = categoryEles[k].getChild("midletvendor");
        
        //collect the fields of each content
        this.contentIds.addElement(eId.getText());
        this.contentTitles.addElement(eTitle.getText());
        this.contentDescriptions.addElement(eDescription.getText());
        this.contentPrices.addElement(ePrice.getText());
        this.contentCurrencies.addElement(eCurrency.getText());
        this.contentVoteCounts.addElement(eVotecount.getText());
        this.contentVoteSums.addElement(eVotesum.getText());
        this.contentUserVotes.addElement(eUservote.getText());
        this.contentProducers.addElement(eProducer.getText());
        this.contentVoteDefaults.addElement("0");
        this.contentScreenCounts.addElement(eVisualCount.getText());
        this.contentReviewCounts.addElement(eReviewCount.getText());
        
        // These two vectors grow in step with the content vectors, so index b in the conversion
        // loop picks the matching pair.
        this.midletNames.addElement(eMidlet.getText());
        this.midletVendors.addElement(eMidletUrl.getText());
      }
      
      for (int b=0;b<this.contentIds.size();b++) {
         // Same Card construction as task 3, with 0 as the second argument, except that the last
         // two arguments take the midlet name and vendor instead of null.
         Card.registry.addElement(new Card(this.parentId, 0,
                Integer.parseInt((String) this.contentIds.elementAt(b)), 
                (String)this.contentTitles.elementAt(b), 
                Integer.parseInt((String)this.contentPrices.elementAt(b)),
                (String)this.contentDescriptions.elementAt(b),
                Integer.parseInt((String)this.contentVoteCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteSums.elementAt(b)),
                Integer.parseInt((String)this.contentUserVotes.elementAt(b)),
                (String)this.contentProducers.elementAt(b),
                Integer.parseInt((String) this.contentReviewCounts.elementAt(b)),
                Integer.parseInt((String)this.contentVoteDefaults.elementAt(b)),
                Integer.parseInt((String) this.contentScreenCounts.elementAt(b)),
                (String)this.contentCurrencies.elementAt(b),
                (String) this.midletNames.elementAt(b),
                (String) this.midletVendors.elementAt(b)
                ));
      }
      Apps.logInfo("Preinstalled parsing finished! allContents are now ["+Card.registry.size()+"]");
      
    break;
    
    //EMBED-PARSING
    case 10:
      rootEle = reader.parse(xpp, true);
      
      //root
      categoryEles = rootEle.getChild("embeddedJ2me").getChild("response").getChildren("embed");
      
      for (int b=0;b<categoryEles.length;b++) {
        XmlElement eTitle = categoryEles[b].getChild("title");
        XmlElement eIcon = categoryEles[b].getChild("icon");
        XmlElement eName = categoryEles[b].getChild("name");
        XmlElement eVendor = categoryEles[b].getChild("vendor");
        
        this.embedTitles.addElement(eTitle.getText());
        this.embedIcons.addElement(eIcon.getText());
        this.embedNames.addElement(eName.getText());
        this.embedVendors.addElement(eVendor.getText());
      }
      Apps.logInfo("parsing embedded finished!");
      
      //take over the temp values
      StringArrays.nameList = new String[this.embedTitles.size()];
      StringArrays.idList = new String[this.embedIcons.size()];
      StringArrays.sizeList = new String[this.embedNames.size()];
      StringArrays.urlList = new String[this.embedVendors.size()];
      
      for (int a=0;a<this.embedTitles.size();a++) {
        StringArrays.nameList[a] = (String) this.embedTitles.elementAt(a);
      }
      for (int a=0;a<this.embedIcons.size();a++) {
        StringArrays.idList[a] = (String) this.embedIcons.elementAt(a);
      }
      for (int a=0;a<this.embedNames.size();a++) {
        StringArrays.sizeList[a] = (String) this.embedNames.elementAt(a);
      }
      for (int a=0;a<this.embedVendors.size();a++) {
        StringArrays.urlList[a] = (String) this.embedVendors.elementAt(a);
      }
    break;
      
    //SHORTCUTS
    case 11:
      rootEle = reader.parse(xpp, true);
      
      //root
      categoryEles = rootEle.getChild("shortcuts").getChild("response").getChildren("shortcut");
      
      for (int b=0;b<categoryEles.length;b++) {
        XmlElement eTitle = categoryEles[b].getChild("title");
        XmlElement eUrl = categoryEles[b].getChild("url");
        XmlElement eIcon = categoryEles[b].getChild("icon");
        
        this.shortcutTitles.addElement(eTitle.getText());
        this.shortcutUrls.addElement(eUrl.getText());
        this.shortcutIcons.addElement(eIcon.getText());
      }
      Apps.logInfo("parsing shortcuts finished!");
      
      // The three ShortcutSync arrays are replaced rather than appended to, and they share one
      // length because each shortcut element adds one title, url and icon. For example, two
      // shortcut elements give three arrays of length 2, filled by index.
      ShortcutSync.shortcutTitles = new String[this.shortcutTitles.size()];
      ShortcutSync.shortcutIcons = new String[this.shortcutIcons.size()];
      ShortcutSync.shortcutUrls  = new String[this.shortcutUrls.size()];
      
      for (int a=0;a<this.shortcutTitles.size();a++) {
    	  ShortcutSync.shortcutTitles[a] = (String) this.shortcutTitles.elementAt(a);
      }
      for (int a=0;a<this.shortcutUrls.size();a++) {
    	  ShortcutSync.shortcutUrls[a] = (String) this.shortcutUrls.elementAt(a);
      }
      for (int a=0;a<this.shortcutIcons.size();a++) {
    	  ShortcutSync.shortcutIcons[a] = (String) this.shortcutIcons.elementAt(a);
      }
    break;
    
    
    //ROAMING CHECK RESPONSE
    case 12:
      rootEle = reader.parse(xpp, true);
      
      //root
      SetupState.phase = Integer.parseInt(rootEle.getChild("roamingcheck").getChild("response").getText());
      
      Apps.logInfo("parsing roaming response finished! ["+SetupState.phase+"]");
    break;
    
    
    //SELFHOSTING UPDATE CHECK
    case 13:
      rootEle = reader.parse(xpp, true);
      
      //root
      UpdateInfo.result = Integer.parseInt(rootEle.getChild("updatecheck").getChild("response").getText());
    break;
    
    }
  }
  
  /**
   * Called only from the constructor, after taskType is set. It creates the per-instance vectors
   * and resets the shared value that the matching parseResponse branch writes.
   */
  private final void initLists() {

    // Task types that share an item layout fall through to one branch, so tasks 2, 3, 7 and 9 all
    // get the midlet vectors, though only task 9 fills them.
    switch (this.taskType) {
    //MAIN-CATEGORIES
    case 0:
    //CATEGORIES
    case 1:
    //SEARCH-CATEGORIES
    case 6:
      this.categoryIds = new Vector();
      this.categoryTitles = new Vector();
      this.categoryCounts = new Vector();
      this.categoryFree = new Vector();
      break;
    //CATEGORY-CONTENTS
    case 2:
    //SPECIAL-CONTENTS
    case 3:
    //SEARCH-CATEGORY-CONTENTS  
    case 7:
    //PREINSTALLED
    case 9:
      this.contentIds = new Vector();
      this.contentTitles = new Vector();
      this.contentPrices = new Vector();
      this.contentDescriptions = new Vector();
      this.contentVoteCounts = new Vector();
      this.contentVoteSums = new Vector();
      this.contentUserVotes = new Vector();
      this.contentProducers = new Vector();
      this.contentCurrencies = new Vector();
      this.contentReviewCounts = new Vector();
      this.contentVoteDefaults = new Vector();
      this.contentScreenCounts = new Vector();
      this.midletNames = new Vector();
      this.midletVendors = new Vector();
      break;
    //DATAPACKAGES
    case 4:
      this.dataPackageIds = new Vector();
      this.dataPackageTitles = new Vector();
      this.dataPackageDescriptions = new Vector();
      this.dataPackagePrices = new Vector();
      this.dataPackageCurrencies = new Vector();
      break;
    // TEXTS
    case 5:
      this.textIds = new Vector();
      this.textValues = new Vector();
      break;
    //ADD VOTE
    case 8:
      // Cleared at construction, before any parsing, so a true left by an earlier vote cannot
      // survive; only a success status sets it again.
      Card.isReady = false;
      break;
    //EMBEDDED
    case 10:
      this.embedTitles = new Vector();
      this.embedIcons = new Vector();
      this.embedNames = new Vector();
      this.embedVendors = new Vector();
      break;
    //SHORTCUTS
    case 11:
      this.shortcutTitles = new Vector();
      this.shortcutIcons = new Vector();
      this.shortcutUrls = new Vector();
      break;
    //ROAMING CHECK
    case 12:
      // Reset here so that a response which fails to parse leaves phase at 0 rather than at an
      // earlier value.
      SetupState.phase = 0;
      break;
    //HOSTING CHECK
    case 13:
      // This is the last case, so no break is needed; result stays 0 until task 13 parses a value.
      UpdateInfo.result = 0;
    }
  }

}
