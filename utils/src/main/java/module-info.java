/**
 * General-purpose structures; the graph lattice orders the security classes of snitch.labels.dynamic.
 */
module snitch.utils {
	// Only snitch.utils.graph is exported, so other modules see nothing else.
	exports snitch.utils.graph;
}
