/*
 * Single-method interface through which callers obtain the CoreService.
 */
package app.graph;

import app.core.CoreService;

public interface GraphProvider {
    CoreService provide();
}
