package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
* A button that performs a specific action. 
* The action is performed by calling <code>refresh</code> on the button.
*/
class ActionButton extends JButton implements Refreshable {

   /**
    * A type of action that is to be performed. Can be set at button 
    * construction only.
    */
   private int action;
   /**
    * A reference to the owning resource manager.
    */
   final Resources owner;
   
   /**
    * @param owner the owning resource manager
    * @param anActionListener an action listener
    * @param action action that is to be performed 
    * @param icon an image used as icon
    * @param toolTipString an action description
    */
   public ActionButton(Resources owner, ActionListener anActionListener,
         int action, ImageIcon icon,
         String toolTipString) {
      super(icon);
      
      this.owner = owner;
      this.action = action;
      
      addActionListener(anActionListener);
      setToolTipText(toolTipString);
   }
   
   public void refresh(){
      switch (action) {
      case 0:
         invokeStart();
         break;
      case 3:
         invokeCancel();
         break;
      case 1:
         invokeEdit();
         break;
      case 7:
         invokeMove();
         break;
      case 5:
         invokeCopy();
         break;
      case 2:
         invokeRename();
         break;
      case 4:
         invokeDelete();
         break;
      case 6:
         invokeRefresh();
         break;
      case 8:
         invokeClose();
         break;
      default:
         throw new IllegalArgumentException();
      }
   }
   
   private void invokeStart(){
      if(Resources.isLocal(owner))
         Resources.commence(owner).startLocal();
      else
         Resources.commence(owner).startRemote();
   }
   
   private void invokeCancel(){
      if(Resources.isLocal(owner))
         Resources.commence(owner).cancelLocal();
      else
         Resources.commence(owner).cancelRemote();
   }
   
   private void invokeEdit(){
      if(Resources.isLocal(owner))
         Resources.commence(owner).editLocal();
      else
         Resources.commence(owner).editRemote();
   }
   
   private void invokeDelete(){
      if(Resources.isLocal(owner))
         Resources.commence(owner).deleteLocal();
      else
         Resources.commence(owner).deleteRemote();
   }
   
   private void invokeRename(){
      if(Resources.isLocal(owner))
         Resources.commence(owner).renameLocal();
      else
         Resources.commence(owner).renameRemote();
   }
   
   private void invokeRefresh(){
      Resources.commence(owner).refresh();
   }
   
   private void invokeCopy(){
      Resources.commence(owner).copy();
   }
   
   private void invokeMove(){
      Resources.commence(owner).move();
   }
   
   private void invokeClose(){
      Resources.commence(owner).close();
   }
}
