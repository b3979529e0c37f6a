package areaheader

/**
 * Debug hook that AreaTypeParser accepts beside its header parser; release builds pass none.
 */
interface AvailabilityDebugger
