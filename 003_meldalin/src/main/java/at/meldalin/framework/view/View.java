/*
 * Base class for screens stacked by ViewManager; each view owns one Layer that holds its
 * animations and receives its theme changes. ViewManager installs a RemoveViewListener when it
 * pushes the view, so removeView() reaches the manager's stack, and does nothing once the listener
 * is cleared. The overDraw flag tells the manager whether the view beneath stays drawn.
 */
package at.meldalin.framework.view;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Animation;
import at.meldalin.framework.gui.data.Layer;

import java.util.Vector;

public abstract class View implements ActionListener, Animation.RemoveListener{


    public Layer list;
    /**
     * When true, ViewManager leaves the layer of the view beneath drawn while this view is on top.
     */
    private boolean overDraw;
    private RemoveViewListener removeViewListener;


    public View(){

        list = new Layer(2, false, false, 0, this);
    }


    /**
     * Package-private and final, so it is set from this package, which ViewManager does each time
     * it pushes the view.
     */
    final void setRemoveViewListener(RemoveViewListener removeViewListener){

        this.removeViewListener = removeViewListener;
    }


    public void deleteRemoveViewListener(){

        removeViewListener = null;
    }


    public void removeView(){

        if(removeViewListener != null){

            removeViewListener.removeView();
        }
    }


    public void setOverDraw(boolean value){

        overDraw = value;
    }


    protected final boolean isOverDraw(){

        return overDraw;
    }


    public abstract void setVisible(boolean visible);


    public Layer getLayer(){

        return list;
    }


    public abstract void sendEvent(int type);


    /**
     * The animation is told to call removed() on this view, so when it finishes the whole view is
     * removed through removeView().
     */
    public void addRemoveAnimation(Animation animation){
        
        animation.setRemoveListener(this);
        list.addAnimation(animation);
    }


    public void addAnimation(Animation animation){
        
        list.addAnimation(animation);
    }


    public Vector getAnimations(){
        
        return list.getAnimations();
    }


    public void removed(){ //called by an animation whose remove listener is this view (see addRemoveAnimation)
        
        removeView();
    }


    public void removeAllAnimations(){

        list.removeAllAnimations();
    }


    public void removeAnimation(Animation a) {

        list.removeAnimation(a);
    }


    public void themeChanged() {

        list.themeChanged();
    }
  

}
