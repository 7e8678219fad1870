/*
 * Event carrying the id of the menu to open.
 */
package com.mh.cookbook.event;

public class OpenMenuEvent {
    int menuId = -1;
    public OpenMenuEvent(int menuId){
        this.menuId = menuId;
    }

    public int getMenuId() {
        return menuId;
    }
}
