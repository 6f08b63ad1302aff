/*
 * Base component that caches the SUIRect of its own game object, resolving it on attach and
 * re-resolving it in getRect when the cached rect's object is destroyed or differs.
 */
package app.ui.layout;

import utils.ObjectUtils;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

public class RectComponent extends Component
{
	public SUIRect rect;

	public RectComponent(String name)
	{
		super(name);
	}

	public SUIRect getRect() {
		// Drop the cached rect when its object is gone or is not this component's object
		if(rect != null && ObjectUtils.isDestroyed(rect.gameObject))
			rect = null;
		if(rect != null && rect.gameObject != gameObject)
			rect = null;
		if(rect == null)
			rect = (SUIRect) gameObject.findComponent(Component.ComponentType.SUIRect);
		return rect;
	}

	@Override
	public void onAttach(GameObject gameObject, boolean editing)
	{
		// super.onAttach runs first, then getRect fills the cache for the object just attached.
		super.onAttach(gameObject, editing);
		getRect();
	}
}
