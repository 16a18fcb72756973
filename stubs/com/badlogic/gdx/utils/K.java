// Stand-in: libGDX's XmlReader under its shrunk name, parsing with gdx's reader; its elements come
// back as shrunk elements.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.files.FileHandle;

public class K {
    private final XmlReader reader = new XmlReader();

    public a_2 a(FileHandle file) {
        return new a_2(reader.parse(file));
    }

    public a_2 c(String xml) {
        return new a_2(reader.parse(xml));
    }

    /** Stand-in: libGDX's XmlReader.Element under its shrunk name. */
    public static class a_2 {
        private final XmlReader.Element element;

        a_2(XmlReader.Element element) {
            this.element = element;
        }

        public a_2 b(String name) {
            XmlReader.Element child = element.getChildByName(name);
            return child == null ? null : new a_2(child);
        }

        public String b() {
            return element.getText();
        }

        public com.badlogic.gdx.utils.a_2<a_2> c(String name) {
            Array<a_2> children = new Array<>();
            for (XmlReader.Element child : element.getChildrenByName(name)) {
                children.add(new a_2(child));
            }
            return new com.badlogic.gdx.utils.a_2<>(children);
        }

        public String a(String name) {
            return element.getAttribute(name);
        }
    }
}
