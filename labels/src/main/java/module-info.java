/**
 * Label module: uses snitch.utils, exports the core and standard label packages.
 */
module snitch.labels.dynamic {
	requires snitch.utils;
	exports snitch.labels;
	exports snitch.labels.standard;
}
