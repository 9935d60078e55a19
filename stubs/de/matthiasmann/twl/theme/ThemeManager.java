// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.theme;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.renderer.Font;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.renderer.Renderer;
import de.matthiasmann.twl.renderer.Texture;

/**
 * Reads a theme file and hands out its images, fonts and theme entries by name. Read are:
 * include (filename), images (file, format, filter) with area (name, xywh or "*", tint, tiled) and
 * alias (name, ref, tint) entries (any other named entry stands for the first image inside it),
 * fontDef (name, filename, default) and theme (name, ref; nested theme and param). Param values:
 * image, font, int, bool, color, border, map; any other kind is kept as its text. The renderer
 * loads the textures and fonts; file names count from the file that names them.
 */
public class ThemeManager {

    private final Renderer renderer;
    final HashMap<String, Image> images = new HashMap<String, Image>();
    final HashMap<String, Font> fonts = new HashMap<String, Font>();
    final HashMap<String, ThemeInfoImpl> themes = new HashMap<String, ThemeInfoImpl>();
    /** The fontDef marked default="true", else the first one. */
    Font defaultFont;

    private ThemeManager(Renderer renderer) {
        this.renderer = renderer;
    }

    public static ThemeManager createThemeManager(URL url, Renderer renderer) throws IOException {
        if (url == null || renderer == null)
            throw new NullPointerException();
        ThemeManager themeManager = new ThemeManager(renderer);
        themeManager.parseFile(url);
        return themeManager;
    }

    public Image getImage(String name) {
        return images.get(name);
    }

    /**
     * @param themePath a top-level theme name, or names joined by '.' down the child themes
     * @return null if not found
     */
    public ThemeInfo findThemeInfo(String themePath) {
        String[] names = themePath.split("\\.");
        ThemeInfo info = themes.get(names[0]);
        for (int i = 1; info != null && i < names.length; i++)
            info = info.getChildTheme(names[i]);
        return info;
    }

    private void parseFile(URL url) throws IOException {
        InputStream in = url.openStream();
        if (in == null)
            throw new FileNotFoundException(url.toString());
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The DTD named by a theme file is not read.
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            root = builder.parse(in).getDocumentElement();
        } catch (ParserConfigurationException ex) {
            throw new IOException("Can't read theme " + url, ex);
        } catch (SAXException ex) {
            throw new IOException("Can't read theme " + url, ex);
        } finally {
            in.close();
        }

        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("include"))
                parseFile(new URL(url, e.getAttribute("filename")));
            else if (tag.equals("images"))
                parseImages(e, url);
            else if (tag.equals("fontDef"))
                parseFont(e, url);
            else if (tag.equals("theme"))
                themes.put(e.getAttribute("name"), parseTheme(e));
        }
    }

    private void parseImages(Element images, URL url) throws IOException {
        Texture texture = renderer.loadTexture(new URL(url, images.getAttribute("file")),
                images.getAttribute("format"), images.getAttribute("filter"));
        for (Element e : children(images)) {
            Image image = parseImage(e, texture);
            if (e.getAttribute("name").length() > 0)
                this.images.put(e.getAttribute("name"), image);
        }
    }

    private Image parseImage(Element e, Texture texture) {
        Color tint = parseColor(e.getAttribute("tint"), null);
        if (e.getTagName().equals("area")) {
            String xywh = e.getAttribute("xywh");
            int[] r = xywh.equals("*") ? new int[] { 0, 0, texture.getWidth(), texture.getHeight() } : parseInts(xywh);
            return texture.getImage(r[0], r[1], r[2], r[3], tint != null ? tint : Color.WHITE,
                    "true".equals(e.getAttribute("tiled")));
        }
        if (e.hasAttribute("ref")) {
            Image image = images.get(e.getAttribute("ref"));
            return image != null && tint != null ? image.createTintedVersion(tint) : image;
        }
        for (Element child : children(e)) {
            Image image = parseImage(child, texture);
            if (image != null)
                return image;
        }
        return null;
    }

    private void parseFont(Element e, URL url) throws IOException {
        HashMap<String, String> parameter = new HashMap<String, String>();
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            parameter.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        Font font = renderer.loadFont(new URL(url, e.getAttribute("filename")), parameter);
        fonts.put(e.getAttribute("name"), font);
        if (defaultFont == null || "true".equals(e.getAttribute("default")))
            defaultFont = font;
    }

    /**
     * A ref copies the parameters and children of that (earlier) theme first. A child theme with
     * ref="*" is left out: child lookups fall back to the top level anyway.
     */
    private ThemeInfoImpl parseTheme(Element e) {
        ThemeInfoImpl info = new ThemeInfoImpl(this);
        String ref = e.getAttribute("ref");
        if (ref.length() > 0 && !ref.equals("*")) {
            ThemeInfoImpl base = (ThemeInfoImpl) findThemeInfo(ref);
            if (base != null) {
                info.params.putAll(base.params);
                info.children.putAll(base.children);
            }
        }
        for (Element child : children(e)) {
            if (child.getTagName().equals("param"))
                info.params.put(child.getAttribute("name"), parseParam(child));
            else if (child.getTagName().equals("theme") && !child.getAttribute("ref").equals("*"))
                info.children.put(child.getAttribute("name"), parseTheme(child));
        }
        return info;
    }

    private Object parseParam(Element param) {
        ArrayList<Element> value = children(param);
        if (value.isEmpty())
            return null;
        Element e = value.get(0);
        String tag = e.getTagName();
        String text = e.getTextContent().trim();
        if (tag.equals("image"))
            return images.get(text);
        if (tag.equals("font"))
            return fonts.get(text);
        if (tag.equals("int"))
            return Integer.valueOf(text);
        if (tag.equals("bool"))
            return Boolean.valueOf(text);
        if (tag.equals("color"))
            return parseColor(text, null);
        if (tag.equals("border"))
            return parseBorder(text);
        if (tag.equals("map")) {
            ThemeInfoImpl map = new ThemeInfoImpl(this);
            for (Element child : children(e))
                map.params.put(child.getAttribute("name"), parseParam(child));
            return map;
        }
        return text;
    }

    /**
     * "all", "horizontal,vertical" or "top,left,bottom,right"
     *
     * @return top, left, bottom, right
     */
    private static int[] parseBorder(String text) {
        int[] v = parseInts(text);
        if (v.length == 1)
            return new int[] { v[0], v[0], v[0], v[0] };
        if (v.length == 2)
            return new int[] { v[1], v[0], v[1], v[0] };
        return v;
    }

    private static int[] parseInts(String text) {
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i].trim());
        return values;
    }

    /**
     * "#RGB", "#ARGB", "#RRGGBB" or "#AARRGGBB"; anything else gives defaultColor.
     */
    private static Color parseColor(String text, Color defaultColor) {
        if (!text.startsWith("#"))
            return defaultColor;
        String hex = text.substring(1);
        if (hex.length() <= 4) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hex.length(); i++)
                sb.append(hex.charAt(i)).append(hex.charAt(i));
            hex = sb.toString();
        }
        int argb = (int) Long.parseLong(hex, 16);
        return new Color(hex.length() == 6 ? argb | 0xFF000000 : argb);
    }

    private static ArrayList<Element> children(Element e) {
        ArrayList<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                list.add((Element) n);
        return list;
    }
}
