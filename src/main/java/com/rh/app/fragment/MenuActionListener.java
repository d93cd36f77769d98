/*
 * Declares no methods; LeftMenuFragment only stores an instance through setListener.
 */
package com.rh.app.fragment;

public interface MenuActionListener {

}
