/*
 * Maps keystrokes to actions in a Hashtable. add also installs the keystroke as the action's
 * accelerator, and adding the same key and modifiers again replaces the earlier action. getAction
 * returns null for unmapped keys.
 */
package com.mathworks.bde.controllers;

import com.mathworks.mwswing.MJAbstractAction;

import java.util.Hashtable;

import javax.swing.KeyStroke;

class KeymapManager {
  private final Hashtable hash = new Hashtable();


  public void add(int keyCode, int modifiers, MJAbstractAction action) {
    KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
    action.setAccelerator(keyStroke);
    hash.put(keyStroke, action);
  }


  public MJAbstractAction getAction(KeyStroke keyStroke) {
    return (MJAbstractAction) hash.get(keyStroke);
  }


  public void cleanup() {
    hash.clear();
  }
}
