/*
 * Decides whether component lists may be merged onto, or removed from, an object with a scroll
 * view. A merge needs an SUIRect in either list or already on the host, and is refused if either
 * list contains any SUIScrollView; each refusal logs a message naming the host's game object.
 * Removal passes only for a list with an SUIRect and no SUIScrollView, and a single component is
 * accepted only when it is an SUIRect.
 */
package app.ui.layout;

import app.components.ComponentFilter;
import app.components.ComponentHost;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUIScrollView;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import java.util.List;

public class ScrollViewRule extends ComponentFilter
{
	@Override
	public boolean acceptsMerge(final List<Component> list1, final List<Component> list2, ComponentHost host)
	{
		boolean exists = false;
		for (int k = 0; k < list1.size(); k++)
		{
			Component component = list1.get(k);
			// isAssignableFrom matches SUIRect and any subclass.
			if (SUIRect.class.isAssignableFrom(component.getClass()))
			{
				exists = true;
				break;
			}
		}
		if (!exists)
		{
			for (int k = 0; k < list2.size(); k++)
			{
				Component component = list2.get(k);
				if (SUIRect.class.isAssignableFrom(component.getClass()))
				{
					exists = true;
					break;
				}
			}
		}
		// With no SUIRect in either list, the host must have one; the duplicate scroll view check
		// below runs either way.
		if(!exists && !host.containsComponent(new SUIRect()))
		{
			host.logEvent(
				"Ops!",
				"A ScrollView needs a SUIRect on the same object:" +
					host.getGameObject().getName()
			);
			return false;
		}
		// Example: both lists hold only plain components and the host already has an SUIRect; the
		// host check passes, neither loop finds an SUIScrollView, so the merge is accepted.
		boolean valid = true;
		for (int k = 0; k < list1.size(); k++)
		{
			Component component = list1.get(k);
			if (SUIScrollView.class.isAssignableFrom(component.getClass()))
			{
				valid = false;
				break;
			}
		}
		for (int k = 0; k < list2.size(); k++)
		{
			Component component = list2.get(k);
			if (SUIScrollView.class.isAssignableFrom(component.getClass()))
			{
				valid = false;
				break;
			}
		}
		if(valid)
			return true;
		host.logEvent(
			"Ops!",
			"A ScrollView component is already associated with this object:" +
				host.getGameObject().getName()
		);
		return false;
	}

	@Override
	public boolean acceptsRemoval(final List<Component> list)
	{
		boolean exists = false;
		for (int k = 0; k < list.size(); k++)
		{
			Component component = list.get(k);
			if (SUIRect.class.isAssignableFrom(component.getClass()))
			{
				exists = true;
				break;
			}
		}
		// A list without an SUIRect is refused, as is any list holding an SUIScrollView.
		if(!exists)
			return false;
		for (int k = 0; k < list.size(); k++)
		{
			Component component = list.get(k);
			if (SUIScrollView.class.isAssignableFrom(component.getClass()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean acceptsComponent(final Component component)
	{
		// Only SUIRect and its subclasses are accepted.
		if (SUIRect.class.isAssignableFrom(component.getClass()))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isExclusive()
	{
		return true;
	}
}
