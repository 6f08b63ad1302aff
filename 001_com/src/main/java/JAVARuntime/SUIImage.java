/*
 * Wraps the engine SUIImage and registers itself on it when constructed. setImage reaches the
 * image's entry to swap the texture shown.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A UI image, as scripts see it.
 */
@ClassCategory(cat = {"SUI", "Components"})
public final class SUIImage extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIImage instance;

    @ExposedMember
    public SUIImage(com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets.SUIImage instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    /**
     * Shows texture instead of the image's own; null shows its own again.
     */
    @MethodArgs("texture")
    public void setImage(Texture texture) {
        // texture.instance is read only when texture is not null, so null reaches setTexture
        // rather than throwing.
        instance.getImageEntry().setTexture(texture != null ? texture.instance : null);
    }
}
