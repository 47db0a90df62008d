// Stand-in for the game's chat Component: styled text made of pieces.
package net.minecraft.network.chat;

public interface Component {
    /** Literal text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** An empty piece to append others to. */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** The plain text of this piece and all it holds, without styles. */
    String getString();
}
