/*
 * Opens a stored link while the game is playing, on any update in which an SUIButton or
 * SUIKeyEventListener on the same object reports down. Each update scans the object's components
 * in order and opens the link at most once, stopping at the first component that is down.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Events.SUIKeyEventListener;

import editor.EditorState;

import inspector.InspectorField;

import app.AppContext;
import app.util.UrlOpener;

import registry.ComponentRegistry;

import registry.ComponentDescriptor;

import keys.ChunkFileKey;

public class SUIOpenLink extends Component {
    public static final String TYPE_NAME = "SUIOpenLink";
    public static final Class COMPONENT_CLASS = SUIOpenLink.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return COMPONENT_CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }

    @InspectorField
    public ChunkFileKey URL = null;
    @Override
    public Component.ComponentType getType(){return Component.ComponentType.SUIOpenLink;}
    public JAVARuntime.Component runtimeComponent;
    @Override
    public String getTypeName(){return TYPE_NAME;}
    public SUIOpenLink(ChunkFileKey url){super(TYPE_NAME);URL = url;}
    public SUIOpenLink(){super(TYPE_NAME);}
    public ChunkFileKey getURL(){return URL;}
    /**
     * The key is turned into the string passed to UrlOpener.
     */
    public String getURLString(){return ChunkFileKey.valueOf(URL);}
    public void setURL(String url){URL = new ChunkFileKey(url);}
    public void setURL(ChunkFileKey url){URL = url;}
    @Override
    public Component clone(){return new SUIOpenLink(ChunkFileKey.copy(URL));}
    @Override
    public void update(GameObject gameObject, boolean editing){
        super.update(gameObject, editing);
        // Runs only in play mode, so editing the scene never opens the link.
        if(EditorState.isPlaying() && URL != null && !URL.isEmpty()){
            Component c;
            int compSz = gameObject.getComponentCount();
            for(int i = 0; i < compSz; i++){
                c = gameObject.getComponent(i);
                // Returning after the first match keeps one update from opening the link twice
                // when several components are down.
                if((c instanceof SUIButton && ((SUIButton)c).isDown()) || (c instanceof SUIKeyEventListener && ((SUIKeyEventListener)c).isDown())){
                    openURL();
                    return;
                }
            }
        }
    }
    public void openURL(){UrlOpener.openUrl(getURLString(), AppContext.getContext());}
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if(runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUIOpenLink(this);
        return runtimeComponent;
    }
}
