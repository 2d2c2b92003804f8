/*
 * Part of the stand-in for the vendor's web service (see StandInServer): the answers for scenes, home-screen widgets and launcher shortcuts.
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.standin.DemoState.Customer;
import com.lorvirio.alarmmobile.standin.DemoState.Device;
import com.lorvirio.alarmmobile.standin.DemoState.Kind;
import com.lorvirio.alarmmobile.standin.DemoState.Partition;
import com.lorvirio.alarmmobile.standin.DemoState.Scene;
import com.lorvirio.alarmmobile.standin.DemoState.SceneAction;
import com.lorvirio.alarmmobile.standin.DemoState.SceneAudio;
import com.lorvirio.alarmmobile.standin.DemoState.Thermostat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class SceneAnswers extends AreaAnswers {

    /** Ids for scenes the app creates (it sends aid="-1" for a new one). */
    private long mNextSceneId = 950;

    SceneAnswers(DemoState state, StandInServer server, Answers answers) {
        super(state, server, answers);
    }

    @Override
    Xml answer(StandInServer.Call call) {
        Customer c = call.customer;
        switch (call.action) {
            case "ActionSetsReorder": {
                // ReorderActions: every scene id in the new order.
                List<Scene> ordered = new ArrayList<>();
                for (String id : call.get("ReorderActions", "").split(";")) {
                    Scene scene = scene(c, parseLong(id));
                    if (scene != null && !ordered.contains(scene)) {
                        ordered.add(scene);
                    }
                }
                boolean ok = call.ok() && ordered.size() == c.scenes.size();
                if (ok) {
                    c.scenes.clear();
                    c.scenes.addAll(ordered);
                }
                return new Xml("actnslr").a("s", ok);
            }
            case "SaveActionSet":
                return new Xml("sa").a("s", call.ok() && saveScene(c, call.get("ActionSetXml", "")));
            case "DeleteActionSet": {
                Scene scene = scene(c, call.getLong("ActionSetId", -1));
                if (scene != null) {
                    c.scenes.remove(scene);
                }
                return new Xml("da").a("s", scene != null);
            }
            default:
                return null;
        }
    }

    /**
     * Stores the scene the app sent (ActionSet.serialize): a new one for aid -1, else it replaces
     * the actions, name, icon and colour of the scene with that id. False for XML it cannot read or
     * a scene of another customer.
     */
    private boolean saveScene(Customer c, String actionSetXml) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(actionSetXml)));
            root = document.getDocumentElement();
        } catch (Exception e) {
            return false;
        }
        long id = parseLong(root.getAttribute("aid"));
        Scene scene = id == -1 ? null : scene(c, id);
        if (id != -1 && scene == null) {
            return false;
        }
        if (scene == null) {
            scene = new Scene(mNextSceneId++, root.getAttribute("aname"), root.getAttribute("in"));
            c.scenes.add(scene);
        }
        scene.name = root.getAttribute("aname");
        scene.icon = root.getAttribute("in");
        scene.color = root.getAttribute("ic");
        scene.actions.clear();
        for (Element item : children(root, "apdi")) {
            for (Partition p : c.partitions) {
                if (p.deviceId == Answers.parseInt(item.getAttribute("devid"), -1)) {
                    scene.actions.add(new SceneAction(p, Answers.parseInt(item.getAttribute("as"), 1)));
                }
            }
        }
        addSimple(c, scene, children(root, "aldi"), Kind.LOCK);
        addSimple(c, scene, children(root, "agdi"), Kind.GARAGE_DOOR);
        addSimple(c, scene, children(root, "awdi"), Kind.WATER_VALVE);
        addSimple(c, scene, children(root, "acdi"), Kind.READER);
        for (SceneAction action : addSimple(c, scene, children(root, "alidi"), Kind.LIGHT)) {
            for (Element item : children(root, "alidi")) {
                if (Answers.parseInt(item.getAttribute("devid"), -1) == action.device.id) {
                    action.level = Answers.parseInt(item.getAttribute("ll"), -1);
                }
            }
        }
        for (Element item : children(root, "atdi")) {
            Device t = c.device(Kind.THERMOSTAT, Answers.parseInt(item.getAttribute("devid"), -1));
            if (t == null) {
                continue;
            }
            SceneAction action = new SceneAction(t, -1);
            for (Element value : children(item, "vi")) {
                action.values.put(Answers.parseInt(value.getAttribute("vt"), -1), value.getAttribute("val"));
                action.enabled.put(Answers.parseInt(value.getAttribute("vt"), -1), Boolean.parseBoolean(value.getAttribute("e")));
            }
            if (!action.values.isEmpty()) {
                scene.actions.add(action);
            }
        }
        scene.audio.clear();
        for (Element item : children(root, "aazdi")) {
            int zoneId = Answers.parseInt(item.getAttribute("devid"), -1);
            for (DemoState.AudioController controller : mState.audioGeo(c.id).audioControllers) {
                if (controller.zone(zoneId) != null) {
                    scene.audio.add(new SceneAudio(controller.zone(zoneId), controller.id,
                            Answers.parseInt(item.getAttribute("docs"), 2), Answers.parseInt(item.getAttribute("v"), 0),
                            item.getAttribute("usi"), item.getAttribute("ufid")));
                }
            }
        }
        return true;
    }

    /** A scene's audio zone actions, as ActionAudioZoneItemParser reads them. */
    static void audioActions(Xml parent, Scene scene) {
        for (SceneAudio audio : scene.audio) {
            parent.add("aazdi").a("devid", audio.zone.id).a("dname", audio.zone.name).a("dt", 10).a("docs", audio.status)
                    .a("v", audio.volume).a("usi", audio.sourceId).a("cdid", audio.controllerId).a("ufid", audio.favoriteId);
        }
    }

    private static List<SceneAction> addSimple(Customer c, Scene scene, List<Element> items, Kind kind) {
        List<SceneAction> added = new ArrayList<>();
        for (Element item : items) {
            Device device = c.device(kind, Answers.parseInt(item.getAttribute("devid"), -1));
            if (device != null) {
                SceneAction action = new SceneAction(device, Answers.parseInt(item.getAttribute("docs"), 2));
                scene.actions.add(action);
                added.add(action);
            }
        }
        return added;
    }

    /**
     * Runs a scene's thermostat action: value types 1 mode, 2 heat and 3 cool setpoint, 6 and 7 the
     * remote sensors the heat/cool setpoints follow (device ids, ';'); only the values enabled.
     */
    static void setThermostat(Thermostat t, SceneAction action) {
        for (Map.Entry<Integer, String> value : action.values.entrySet()) {
            if (!action.enabled.get(value.getKey())) {
                continue;
            }
            String first = value.getValue().split(";")[0];
            switch (value.getKey()) {
                case 1:
                    t.status = (int) Double.parseDouble(first);
                    break;
                case 2:
                    t.heatSetpoint = Double.parseDouble(first);
                    break;
                case 3:
                    t.coolSetpoint = Double.parseDouble(first);
                    break;
                default:
                    break;
            }
        }
    }

    private static Scene scene(Customer c, long id) {
        for (Scene scene : c.scenes) {
            if (scene.id == id) {
                return scene;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                found.add((Element) nodes.item(i));
            }
        }
        return found;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
