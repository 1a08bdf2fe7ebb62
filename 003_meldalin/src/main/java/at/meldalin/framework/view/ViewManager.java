/*
 * Keeps a stack of Views in a BackStack and mirrors it as layers in the GUIManager: the top view
 * is visible and gets key input. A view's overDraw flag decides whether the layer of the view
 * beneath stays drawn while it is on top. addView and addViewWithAnimation install a
 * RemoveViewListener so that View.removeView() lands in removeViewFromStack, and each removal path
 * clears that listener again. Several removal paths fall back to the main view when nothing would
 * remain beneath. addView, removeTopView and the bulk removals are synchronized on the manager;
 * the animated variants and the landscape and theme broadcasts are not.
 */
package at.meldalin.framework.view;

import at.meldalin.framework.gui.core.BackStack;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.LandscapeListener;
import at.meldalin.framework.gui.data.Animation;

import java.util.Enumeration;

public class ViewManager implements LandscapeListener{


    protected GUIManager guiManager;

    protected BackStack backStack;

    private View mainView;


    /**
     * Registering as the GUIManager's landscape listener is what makes landscapeChanged run on
     * orientation changes.
     */
    public ViewManager(GUIManager guiManager){

        backStack = new BackStack(10);

        this.guiManager = guiManager;

        this.guiManager.setLandscapeListener(this);
    }


    /**
     * Pushes view on top, hides the previous top view and routes the new view's removeView() calls
     * to removeViewFromStack.
     */
    public synchronized void addView(final View view){

        View oldView;

        if((oldView = (View)backStack.last()) != null){

            oldView.setVisible(false);

            // A non-overdraw view replaces the old top layer, which is removed; an overdraw view
            // leaves it drawn underneath. removeTopView relies on this when deciding whether to
            // add the layer below back.
            if(!view.isOverDraw()){

                guiManager.removeTopLayer();
            }
        }

        view.setRemoveViewListener(new RemoveViewListener(){

            public void removeView(){

                removeViewFromStack(view);
            }
        });

        // When push returns true the GUIManager's bottom layer is removed as well, keeping the
        // layer list in step with the stack.
        if(backStack.push(view)){

            guiManager.removeBottomLayer();
        }

        guiManager.addNewLayer(view.getLayer());
        guiManager.registerViewKeyListener(view);
        view.setVisible(true);
    }


    /**
     * Pops the top view and clears its listener, so a late removed() callback on it can no longer
     * reach the stack, then shows the view now on top. With an empty stack and a main view set,
     * the main view is pushed through addView.
     */
    public synchronized void removeTopView(){

        View removeView, newView;

        if((removeView = (View)backStack.pop()) != null){

            removeView.deleteRemoveViewListener();
            removeView.setVisible(false);
            guiManager.removeTopLayer();

            if((newView = (View)backStack.last()) != null){

                guiManager.registerViewKeyListener(newView);
                newView.setVisible(true);

                // Only a non-overdraw view had its addView remove the layer beneath it, so only
                // then must that layer be added back.
                if(!removeView.isOverDraw()){

                    guiManager.addNewLayer(newView.getLayer());
                }
            }
            else if(mainView != null){

                addView(mainView);
            }
        }
    }


    /**
     * Each iteration is a full removeTopView, and a count of zero or less does nothing. With a
     * main view set, popping past the bottom pushes the main view again: two views and a count of
     * 3 end with only the main view on the stack.
     */
    public synchronized void removeNTopViews(int count){

        for(int i = 0; i < count; i++){

            removeTopView();
        }
    }


    public synchronized void removeBottomViews(){

        removeBottomViews(0);
    }


    /**
     * The loop always removes the element at index 0, so it strips views from the bottom until
     * topViewsToKeep + 2 remain. For example, five views with topViewsToKeep 0 lose the bottom
     * three.
     */
    public synchronized void removeBottomViews(int topViewsToKeep){

        int index = 0;
        View view;

        while(index < (backStack.size() - (topViewsToKeep + 2))){

            view = (View)backStack.elementAt(index);

            view.deleteRemoveViewListener();
            view.setVisible(false);
            guiManager.removeLayer(view.getLayer());
            backStack.removeElementAt(index);

            if(backStack.size() == 0){

                if(mainView != null){

                    backStack.insertElementAt(mainView, 0);
                    guiManager.insertLayer(mainView.getLayer(), 0);
                }
            }
        }
    }


    /**
     * Handles View.removeView() for any stacked view. The top view goes through removeTopView; any
     * other is taken out of the middle of the stack together with every duplicate entry and its
     * layer.
     */
    protected final void removeViewFromStack(View view){

        // First position of view, read before removal; with a single entry, index - 1 is
        // afterwards the view that was beneath it and index the one that sat directly above.
        int index = backStack.indexOf(view);

        if(backStack.last() == view){

            removeTopView();
            return;
        }

        if(backStack.removeElement(view)){

            guiManager.removeLayer(view.getLayer());

            while(backStack.removeElement(view)){

                guiManager.removeLayer(view.getLayer());
            }

            view.deleteRemoveViewListener();

            if(view.isOverDraw() && (index > 0)){

                guiManager.removeLayer(((View)backStack.elementAt(index - 1)).getLayer());
            }

            View nextView = (View)backStack.elementAt(index);

            // An overdraw view above needs something drawn beneath it. Either the layer of the
            // view now below is added together with nextView's layer, or, when the removed view
            // was at the bottom, the main view is inserted under it in both the stack and the GUI.
            if(nextView != null && nextView.isOverDraw()){

                if(index > 0){

                    guiManager.addNewLayer(((View)backStack.elementAt(index - 1)).getLayer(), nextView.getLayer());
                    guiManager.removeLayer(view.getLayer());
                }
                else if(mainView != null){

                    backStack.insertElementAt(mainView, 0);
                    guiManager.insertLayer(mainView.getLayer(), 0);
                }
            }
        }
    }


    public View getLastView(){

        return (View)backStack.last();
    }


    /**
     * Resizes the layer of every stacked view, hidden ones too, and sends each view event code
     * 1014 for landscape or 1015 for portrait.
     */
    public void landscapeChanged(boolean isLandscape, int width, int height){

        Enumeration elements = backStack.elements();
        View view;

        while(elements.hasMoreElements()){

            view = (View)elements.nextElement();
            view.getLayer().sizeChanged(width, height);
            view.getLayer().reInitSize();

            if(isLandscape){
            
                view.sendEvent(1014);
            }
            else{
            
                view.sendEvent(1015);
            }
        }
    }


    public void setMainView(View mainView){

        this.mainView = mainView;
    }


    /**
     * Forwards the theme change to every stacked view, hidden ones included.
     */
    public void changeTheme() {

        Enumeration elements = backStack.elements();
        View view;
        while(elements.hasMoreElements()){
            view = (View)elements.nextElement();
            view.themeChanged();
        }
        
    }

    /**
     * The exit animation is used only when neither view is overdraw. In that case the old layer is
     * removed only when that animation finishes; a non-overdraw view over an overdraw one removes
     * it at once.
     */
    public void addViewWithAnimation(final View view, Animation enterAnim,
                                     final Animation exitAnim,
                                    final boolean removePrevious){


        // Final so the exit animation's listener can later remove this view's layer.
        final View lastView;

        if((lastView = (View)backStack.last()) != null){

            lastView.setVisible(false);

            if(!(view.isOverDraw() || lastView.isOverDraw())){

                exitAnim.setRemoveListener(new Animation.RemoveListener(){

                    public void removed() {
                        
                        // Offsets are reset so the layer sits at its resting position if it is
                        // added again. With removePrevious the view then removes itself through
                        // its RemoveViewListener, which by then normally finds it below the new
                        // top view.
                        guiManager.removeLayer(lastView.list);
                        lastView.list.setAnimationXOffset(0);
                        lastView.list.setAnimationYOffset(0);
                        
                        if(removePrevious){
                            
                            lastView.removeView();
                        }
                    }
                });

                lastView.addAnimation(exitAnim);
            }
            else if(!view.isOverDraw()){

                guiManager.removeTopLayer();
            }
        }

        view.setRemoveViewListener(new RemoveViewListener(){

            public void removeView(){

                removeViewFromStack(view);
            }
        });

        if(backStack.push(view)){

            guiManager.removeBottomLayer();
        }

        view.addAnimation(enterAnim);
        guiManager.addNewLayer(view.getLayer());
        guiManager.registerViewKeyListener(view);
        view.setVisible(true);
        
    }

    /**
     * Keeps the previous view on the stack after its exit animation ends.
     */
    public void addViewWithAnimation(final View view, Animation enterAnim,
                                     final Animation exitAnim){
        
        addViewWithAnimation(view,enterAnim,exitAnim,false);
    }


    /**
     * The removed view's layer stays until its exit animation ends. When the removed view was the
     * top view, the view below comes back with enterAnim, or mainView does when it was at the bottom.
     */
    public void removeViewWithAnimation(final View view, Animation exitAnim,
                                        Animation enterAnim){
        
        View nextView;
        // index and wasTop are read before removeElement changes the stack.
        int index = backStack.indexOf(view);
        boolean wasTop = backStack.last() == view;

        if(backStack.removeElement(view)){
            
            view.setVisible(false);
            
            // The layer stays in the GUI so the exit animation can play on it; only when that
            // animation ends is the layer removed and its offsets reset.
            exitAnim.setRemoveListener(new Animation.RemoveListener(){
                
                public void removed() {
                    
                    guiManager.removeLayer(view.list);
                    view.list.setAnimationXOffset(0);
                    view.list.setAnimationYOffset(0);
                }
            });
            
            view.addAnimation(exitAnim);
            
            // Further entries of the same view lose their layers at once, with no animation.
            while(backStack.removeElement(view)){

                guiManager.removeLayer(view.getLayer());
            }

            view.deleteRemoveViewListener();
            
            // The view now beneath is the one at index - 1. A view removed from the bottom falls
            // back to mainView, which is shown and gets its layer added but is not pushed onto the
            // stack; with no main view, nothing is shown.
            nextView = mainView;

            if(index > 0){

                nextView = (View)backStack.elementAt(index - 1);
            }
            
            if(wasTop && nextView != null){
                
                guiManager.registerViewKeyListener(nextView);
                nextView.addAnimation(enterAnim);
                nextView.setVisible(true);
                guiManager.addNewLayer(nextView.getLayer());
            }
        }
    }

}
