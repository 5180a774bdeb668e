/*
 * Callback receiving a parse status flag and a frame index.
 */
package com.weldatix.vlife.view.widget.gif;

public interface GifAction {
    public  void parseOk(boolean parseStatus,int frameIndex);
}
