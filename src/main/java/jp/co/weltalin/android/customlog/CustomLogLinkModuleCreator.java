/*
 * A chainable builder for a CustomLogMap that describes one module and its links. The "_cl_module"
 * entry holds either the plain module name or a map of {name, params}. Each addLinks call appends
 * a map with "name" and, when given, "params". get() stores the accumulated list under "links" and
 * returns the internal map. Every mutator ignores a name rejected by Logger.isNotEmpty, logs any
 * Throwable, and returns this.
 */
package jp.co.weltalin.android.customlog;

public class CustomLogLinkModuleCreator {

    /**
     * The result map, returned as the same instance by every get() call.
     */
    private CustomLogMap customLogMap = new CustomLogMap ();
    /**
     * Link entries in insertion order; duplicates are kept.
     */
    private CustomLogList <CustomLogMap> customLogList = new CustomLogList< > ();

    public CustomLogLinkModuleCreator() {

    }

    public CustomLogLinkModuleCreator(String module) {
        setModule(module);
    }

    /**
     * Appends {"name": name} with no params.
     */
    public CustomLogLinkModuleCreator addLinks(String name) {
        try {
            if (!Logger.isNotEmpty(name)) {
                return this;
            }
            CustomLogMap linkInfo = new CustomLogMap ();
            linkInfo.put("name", name);

            customLogList.add(linkInfo);
        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.addLinks", e);
        }
        return this;
    }

    public CustomLogLinkModuleCreator setModule(String module) {
        try {
            if (!Logger.isNotEmpty(module)) {
                return this;
            }
            // A later setModule call overwrites any earlier "_cl_module" value.
            customLogMap.put("_cl_module", module);
        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.setModule", e);
        }
        return this;
    }

    public CustomLogLinkModuleCreator(String module, CustomLogMap moduleData) {
        setModule(module, moduleData);
    }

    public CustomLogLinkModuleCreator addLinks(String name, String position) {
        try {
            if (!Logger.isNotEmpty(name)) {
                return this;
            }
            CustomLogMap linkInfo = new CustomLogMap ();
            linkInfo.put("name", name);

            // An empty position adds no params at all. For example, addLinks("a", "2") gives
            // {name:"a", params:{_cl_position:"2"}}.
            if (Logger.isNotEmpty(position)) {
                CustomLogMap params = new CustomLogMap ();
                params.put("_cl_position", position);
                linkInfo.put("params", params);
            }

            customLogList.add(linkInfo);
        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.addLinks", e);
        }
        return this;
    }

    public CustomLogLinkModuleCreator setModule(String module, CustomLogMap moduleData) {
        try {
            if (!Logger.isNotEmpty(module)) {
                return this;
            }

            // With null moduleData this behaves like setModule(String) and stores the bare name.
            if(null == moduleData) {
                customLogMap.put("_cl_module", module);
                return this;
            }

            CustomLogMap moduleCustomLogMap = new CustomLogMap();
            moduleCustomLogMap.put("name", module);

            moduleCustomLogMap.put("params", moduleData);

            // For example, setModule("top", data) stores {"name":"top","params":data} under
            // "_cl_module".
            customLogMap.put("_cl_module", moduleCustomLogMap);

        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.setModule", e);
        }
        return this;
    }

    public CustomLogLinkModuleCreator addLinks(String name, String position, CustomLogMap moduleData) {
        try {
            if (!Logger.isNotEmpty(name)) {
                return this;
            }
            CustomLogMap linkInfo = new CustomLogMap ();
            linkInfo.put("name", name);
            CustomLogMap params;
            // Here params is always present. When moduleData is given, the position is written
            // into the caller's own map, which then also becomes this link's params.
            if(null == moduleData) {
                params = new CustomLogMap ();
            } else {
                params = moduleData;
            }
            if (Logger.isNotEmpty(position)) {
                params.put("_cl_position", position);
            }

            linkInfo.put("params", params);
            customLogList.add(linkInfo);
        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.addLinks", e);
        }
        return this;
    }

    public CustomLogLinkModuleCreator addLinks(String name, CustomLogMap moduleData) {
        try {
            if (!Logger.isNotEmpty(name)) {
                return this;
            }
            CustomLogMap linkInfo = new CustomLogMap ();
            linkInfo.put("name", name);

            // Null moduleData leaves out "params"; otherwise the caller's map is stored as given.
            if(null != moduleData) {
                linkInfo.put("params", moduleData);
            }
            customLogList.add(linkInfo);
        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.addLinks", e);
        }
        return this;
    }

    public CustomLogMap get() {
        try {
            // The same list object is stored on every call, so links added after get() still show
            // up in the returned map. With no links, "links" maps to an empty list.
            customLogMap.put("links", customLogList);
        } catch ( Throwable e) {
            Logger.logException("CustomLogLinkModuleCreator.get", e);
        }
        return customLogMap;
    }
}
